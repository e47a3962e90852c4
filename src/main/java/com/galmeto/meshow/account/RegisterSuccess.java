/*
 * Post-registration screen with one button. The button and the back key both run goOn. goOn opens
 * MainActivity on the "live" fragment unless the intent carries a backClass extra, and always
 * finishes this screen.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;

/**
 * Shown once a third-party account has been registered. Going on returns to the screen that asked
 * for the login ("backClass" set), or else opens the main screen on its live tab.
 */
public class RegisterSuccess extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_register_success);
        findViewById(R.id.kk_register_success_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goOn();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does the same as the button instead of only finishing, so the main screen still
        // opens when there is no backClass.
        goOn();
    }

    private void goOn() {
        // Only whether backClass is present is checked, not its value; finishing then reveals the
        // screen underneath.
        if (getIntent().getStringExtra("backClass") == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("Fragment", "live");
            startActivity(intent);
        }
        finish();
    }
}
