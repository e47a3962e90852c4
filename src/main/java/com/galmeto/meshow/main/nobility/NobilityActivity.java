/*
 * Sets the title and one centred text, both from kk_my_nobility. It reads no extras and no user
 * data, so every user sees the same page.
 */
package com.galmeto.meshow.main.nobility;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * The nobility page of a user who has a nobility.
 */
public class NobilityActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_my_nobility);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(R.string.kk_my_nobility);
        setContentView(text);
    }
}
