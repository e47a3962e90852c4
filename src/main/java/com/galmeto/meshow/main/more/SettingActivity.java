package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * The settings screen (opened, for one, when a phone binding message arrives).
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_setting_title);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(R.string.kk_setting_title);
        setContentView(text);
    }
}
