/*
 * Shows the "userId" extra in one centred text through kk_name_card_user_id. A missing extra reads
 * as 0, so the page still opens and shows 0.
 */
package com.galmeto.meshow.main.mynamecard;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * A user's page (name card), opened with the extra "userId".
 */
public class NameCard extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        long userId = getIntent().getLongExtra("userId", 0);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText(getString(R.string.kk_name_card_user_id, userId));
        setContentView(view);
    }
}
