/*
 * Password login screen. onCreate wires the login, forgot-password and back buttons, and registers
 * with the EventBus; it keeps the key that onDestroy uses to unregister. login checks the fields
 * and the network, hides the keyboard, shows a non-cancelable loading dialog and sends the
 * request. onMsg closes the dialog on a 10001013 or 40000021 event and finishes the screen only
 * when its rc is 0.
 */
package com.galmeto.meshow.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

/**
 * Login with a KK account (user name, KK number or phone number) and its password. An empty
 * account or password is refused with its message. The login result comes as event 10001013: the
 * login screen underneath (UserLogin) tells the user the outcome and moves on, this screen closes
 * on success and stays for another try on failure. Its "forgot password" link retrieves the
 * password by phone.
 */
public class StartKKLogin extends BaseActivity implements EventBus.MessageListener {

    private EditText accountEdit;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;
    /**
     * Key returned by EventBus.register; onDestroy needs it to unregister and then clears it.
     */
    private String listenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_start_kk_login);
        accountEdit = (EditText) findViewById(R.id.kk_kk_login_account);
        passwordEdit = (EditText) findViewById(R.id.kk_kk_login_password);
        findViewById(R.id.kk_kk_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.kk_kk_login_forget).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password retrieval by phone; VerifyCodeActivity titles it by this screen's name.
                Intent intent = new Intent(StartKKLogin.this, ForgotPassWordActivity.class);
                intent.putExtra("from", StartKKLogin.class.getSimpleName());
                // Extras read by the retrieval screens: this screen's simple name and an SMS type
                // number.
                intent.putExtra("phoneSmsType", 40000010);
                startActivity(intent);
            }
        });
        findViewById(R.id.kk_kk_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registered for the whole life of the screen, so an answer arriving while it is in the
        // background still dismisses the dialog and can finish it.
        listenerKey = EventBus.getInstance().register(this);
    }

    private void login() {
        // The account is trimmed, but the password is taken as typed, so spaces in it are kept.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(account)) {
            CommonUtils.showToast(this, getString(R.string.kk_login_account_empty));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            CommonUtils.showToast(this, getString(R.string.kk_login_password_empty));
            return;
        }
        // A network type of 0 is treated as no connection and stops the login before any request
        // is sent.
        if (CommonUtils.getNetworkType(this) == 0) {
            CommonUtils.showToast(this, getString(R.string.kk_error_no_network));
            return;
        }
        // The keyboard is hidden before the blocking dialog appears.
        CommonUtils.hideSoftInput(this, passwordEdit);
        showLoading();
        // The account login rides on operation 40000021 (HttpManager.loginViaPassword): label
        // account, detail password, progress the account type, code 0 to keep the account.
        HttpManager.getInstance().requestUpdateProfile(account, password, getAccountType(account), false);
    }

    /** The account's kind as the login request types it: -4 phone number, -3 KK number, -2 user name. */
    private static int getAccountType(String account) {
        // Example: "13800000000" (1 followed by ten digits) gives -4, "12345" gives -3 and
        // "kk_user" gives -2. The phone test runs first because a phone number is also all digits.
        if (account.matches("1\\d{10}")) {
            return -4;
        }
        if (account.matches("\\d+")) {
            return -3;
        }
        return -2;
    }

    private void showLoading() {
        // Built once and reused. It cannot be cancelled, so only an answering event or onDestroy
        // removes it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.kk_logining));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onMsg(NetEvent e) {
        // Either event type ends the wait and any other type is ignored. A non-zero rc only
        // dismisses the dialog, leaving the typed fields for another try.
        if (e.getType() == 10001013 || e.getType() == 40000021) {
            dismissLoading();
            if (e.getRc() == 0) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed screen; the dialog is dismissed so
        // its window does not outlive the activity.
        EventBus.getInstance().unregister(listenerKey);
        listenerKey = null;
        dismissLoading();
    }
}
