/*
 * Takes a new password for the account named by the launching intent's UserLogin.EXTRA_ACCOUNT
 * extra, sends it through HttpManager and waits for the answer on the EventBus. onCreate registers
 * the screen as a bus listener and keeps the key, which onDestroy hands back to unregister. The
 * submit tap refuses an empty field and otherwise fires the request. onMsg acts only on the
 * 10001036 result: zero closes the screen with a success toast, and any other code shows its error
 * text and leaves the screen open.
 */
package com.galmeto.meshow.retrievepw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

/**
 * The new password of the account whose phone (UserLogin.EXTRA_ACCOUNT) VerifyCodeActivity has
 * just verified. The server takes it once the phone's code was checked (operation 10001036);
 * then this screen closes, and the account signs in with the new password.
 */
public class ResetPassWordActivity extends BaseActivity implements EventBus.MessageListener {

    private EditText passwordEdit;
    /**
     * The key EventBus.register returned, kept so onDestroy can unregister this same registration.
     */
    private String listenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_reset_password);
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.forget);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        passwordEdit = (EditText) findViewById(R.id.kk_reset_pwd_edit);
        findViewById(R.id.kk_reset_pwd_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEdit.getText().toString();
                // An empty field only shows a prompt and nothing is sent; a password of spaces is
                // not empty and passes.
                if (TextUtils.isEmpty(password)) {
                    CommonUtils.showToast(ResetPassWordActivity.this, getString(R.string.kk_reset_pwd_new));
                    return;
                }
                // The keyboard is hidden before the request so the result toast is not covered.
                CommonUtils.hideSoftInput(ResetPassWordActivity.this, passwordEdit);
                HttpManager.getInstance().requestResetPassword(getIntent().getStringExtra(UserLogin.EXTRA_ACCOUNT), password);
            }
        });
        listenerKey = EventBus.getInstance().register(this);
    }

    @Override
    public void onMsg(NetEvent e) {
        // Events of any other type are ignored here.
        if (e.getType() == 10001036) {
            if (e.getRc() == 0) {
                CommonUtils.showToast(this, getString(R.string.reset_pwd_success));
                finish();
            } else {
                // A nonzero rc keeps the screen open with the server's error text, so the user can
                // edit the password and submit again.
                CommonUtils.showToast(this, ErrorCodes.getErrorMessage(e.getRc()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(listenerKey);
    }
}
