/*
 * Shows one centred line with the balance from AppSettings, formatted by CommonUtils.formatMoney
 * and placed into kk_me_money_balance. The value is read once in onCreate, so it does not change
 * while the screen stays open.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

/**
 * The user's money: the balance as last known.
 */
public class MyMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_me_my_money);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(getString(R.string.kk_me_money_balance, CommonUtils.formatMoney(AppSettings.getInstance().getMoney())));
        setContentView(text);
    }
}
