/*
 * Static screen showing the agreement layout; its back button finishes the activity and returns to
 * the caller.
 */
package com.galmeto.meshow.account;

import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * The user service agreement, opened from the login screen: its text and a back button.
 */
public class ServiceAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_service_agreement);
        // The layout holds the text, so only the back view needs a listener.
        findViewById(R.id.kk_agreement_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
