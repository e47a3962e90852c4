/*
 * Collects a phone number and asks for a verify code for it. onCreate reads phoneSmsType and picks
 * the title, and the next button runs sendCode. sendCode strips the spaces, checks the number,
 * maps the type to an SMS type and queues SendVerifyCodeRequest on TaskManager. On code 0 it
 * starts the next screen with the number and type and finishes; on any failure this screen stays
 * open.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.net.protocol.parser.RcParser;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.sns.request.SendVerifyCodeRequest;
import com.galmeto.pdb.R;

/**
 * The phone number that a verify code goes to, for the purpose its caller gives in phoneSmsType:
 * 40000010 retrieves the password, 40000025 verifies or binds the phone. An empty or malformed
 * number is refused here, before anything is sent. Once the code is sent, VerifyCodeActivity
 * takes over (forto: the caller's "from"), and the result this screen was started for goes on
 * to it.
 */
public class ForgotPassWordActivity extends BaseActivity {

    private EditText phoneEdit;
    private int phoneSmsType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_forgot_password);
        // Defaults to 0 when the extra is missing. Any type other than 40000010 then gets the
        // phone-identify title here and SMS type 20 in sendCode.
        phoneSmsType = getIntent().getIntExtra("phoneSmsType", 0);
        ((TextView) findViewById(R.id.kk_title_text)).setText(phoneSmsType == 40000010 ? R.string.forget : R.string.kk_phone_identify);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        phoneEdit = (EditText) findViewById(R.id.kk_forgot_pwd_phone);
        findViewById(R.id.kk_forgot_pwd_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
    }

    private void sendCode() {
        // Removes runs of spaces anywhere in the number, e.g. "139 1234 5678" becomes
        // "13912345678".
        final String phone = phoneEdit.getText().toString().replaceAll(" +", "");
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showToast(this, getString(R.string.kk_phone_login_phone_hint));
            return;
        }
        // Accepts exactly 11 digits starting with 1, so a leading plus or a country code fails
        // here.
        if (!phone.matches("1\\d{10}")) {
            CommonUtils.showToast(this, getString(R.string.kk_error_not_phone));
            return;
        }
        // The SMS types of VerifyCodeActivity's resend: 2 to retrieve the password, 20 for the phone.
        int smsType = phoneSmsType == 40000010 ? 2 : 20;
        TaskManager.getInstance().addTask(new SendVerifyCodeRequest(new Callback2<RcParser>() {
            @Override
            public void onResult(RcParser result) {
                // Only code 0 moves on; on an error the screen stays, so the number can be
                // corrected and sent again.
                if (result.getCode() == 0) {
                    CommonUtils.showToast(ForgotPassWordActivity.this, R.string.get_verify_code);
                    Intent intent = new Intent(ForgotPassWordActivity.this, VerifyCodeActivity.class);
                    // The caller's "from" extra is passed on under the name "forto".
                    intent.putExtra("forto", getIntent().getStringExtra("from"));
                    intent.putExtra("phoneSmsType", phoneSmsType);
                    intent.putExtra("phone", phone);
                    intent.putExtra(UserLogin.EXTRA_ACCOUNT, phone);
                    // With this flag, VerifyCodeActivity answers the caller in this screen's
                    // place, so the finish() right after returns no result of its own.
                    intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    startActivity(intent);
                    finish();
                } else if (result.getCode() == 1220009) {
                    CommonUtils.showLongToast(ForgotPassWordActivity.this, R.string.forget_phone_count_limit);
                } else {
                    CommonUtils.showToast(ForgotPassWordActivity.this, ErrorCodes.getErrorMessage(result.getCode()));
                }
            }
        }, phone, smsType));
    }
}
