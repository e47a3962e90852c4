/*
 * Asks for a code sent to the phone in the "phoneNum" extra and checks it with the server before
 * moving on to ForgotPassWordActivity. A 60-second countdown starts on creation and after each
 * successful resend; it ticks on a Timer thread and updates the get-code button through
 * countdownHandler on the main thread. Requests go through TaskManager and answer through
 * Callback2 handlers. When the check passes, ForgotPassWordActivity opens for a result, and
 * RESULT_OK from it closes this screen too.
 */
package com.galmeto.meshow.retrievepw;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.EditInputLayout;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.room.sns.request.CheckVerifyCodeRequest;
import com.galmeto.meshow.room.sns.request.SendVerifyCodeRequest;
import com.galmeto.pdb.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity itself listens to the code field's text and to both buttons' clicks.
 */
public class VerifyPhoneActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private EditInputLayout codeLayout;
    private Button getCodeButton;
    private Button nextButton;
    /**
     * Last non-empty text of the code field; clearing the field leaves it unchanged but disables
     * next.
     */
    private String inputCode;
    private String phoneNum;
    private int secondsLeft;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private int countdownSeconds = 60; //秒
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_verify_phone);
        phoneNum = getIntent().getStringExtra("phoneNum");
        initViews();
        startCountdown(countdownSeconds);
    }

    private void initViews() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.kk_title_text)).setText(getString(R.string.kk_verify_phone_title));
        ((TextView) findViewById(R.id.kk_verify_phone_tip)).setText(getString(R.string.kk_verify_phone_tips, CommonUtils.formatPhoneNumber(phoneNum)));
        codeLayout = (EditInputLayout) findViewById(R.id.kk_verify_phone_code_in);
        // The six-character limit comes from here, not from a check in afterTextChanged.
        codeLayout.setMaxLength(6);
        codeLayout.setHint(getString(R.string.kk_verify_phone_hint));
        getCodeButton = (Button) findViewById(R.id.kk_verify_phone_code_button);
        getCodeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.kk_verify_phone_nextButton);
        nextButton.setOnClickListener(this);
        EditText editext = codeLayout.getEditext();
        editext.addTextChangedListener(this);
        editext.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-empty text enables next, so a code shorter than six digits can still be
        // submitted.
        if (editable.length() > 0) {
            nextButton.setEnabled(true);
            inputCode = editable.toString();
        } else {
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.kk_verify_phone_code_button:
                requestVerifyCode();

                break;
            case R.id.kk_verify_phone_nextButton:
                submitCode();

                break;
        }

    }

    /**
     * Sends inputCode and phoneNum in a CheckVerifyCodeRequest. On success ForgotPassWordActivity
     * opens under request code 1, with phoneSmsType 40000025 and "from" set to PhoneNumActivity's
     * simple name. A failed check only hides the loading dialog.
     */
    private void submitCode() {
        showLoading(getString(R.string.verify_code_submit));
        TaskManager.getInstance().addTask(new CheckVerifyCodeRequest(this,
                new Callback2<TagCodeParser>() {
                    @Override
                    public void onResult(TagCodeParser result) throws Exception {
                        hideLoading();
                        if (result.isSuccess()) {
                            Intent intent = new Intent(VerifyPhoneActivity.this, ForgotPassWordActivity.class);
                            intent.putExtra("from", PhoneNumActivity.class.getSimpleName());
                            intent.putExtra("phoneSmsType", 40000025);
                            startActivityForResult(intent, 1);
                        }
                    }
                }, inputCode, phoneNum));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.log(TAG, "requestCode = " + requestCode + "resultCode = " + resultCode);
        // -1 equals Activity.RESULT_OK, so a successful result for any request code closes this
        // screen.
        if(resultCode == -1){
            finish();
        }
    }

    /**
     * Sends a SendVerifyCodeRequest for phoneNum with 30. Code 0 restarts the countdown and shows
     * a toast; 1440004 shows a dialog that offers customer service; other codes are ignored.
     */
    private void requestVerifyCode() {
        TaskManager.getInstance().addTask(new SendVerifyCodeRequest(new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                long code = result.getCode();
                if (code == 0) {
                    startCountdown(countdownSeconds);
                    CommonUtils.showToast(VerifyPhoneActivity.this, R.string.get_verify_code);
                } else if (code == 1440004) {
                    showRetryDialog(VerifyPhoneActivity.this, R.string.kk_forget_pwd_word_phone_same_none, R.string.kk_forget_pwd_word_phone_same_know, R.string.kk_forget_pwd_word_phone_same_change);
                }
            }
        }, phoneNum, 30));
    }

    /**
     * Same timing as the first tick at once: with 60, the button shows 59 immediately and reaches
     * 0 on the 60th tick, about 59 seconds later.
     */
    private void startCountdown(int seconds) {
        secondsLeft = seconds;
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0, 1000);
    }

    private TimerTask createCountdownTask() {
        // Cancelling the old task stops an earlier countdown from also decrementing secondsLeft.
        if (countdownTask != null)
            countdownTask.cancel();
        countdownTask = new TimerTask() {
            public void run() {
                // A tick after onDestroy has set countdownHandler to null cancels the task
                // instead of sending.
                Handler h = countdownHandler;
                if (h == null) {
                    cancel();
                    return;
                }
                secondsLeft--;
                if (secondsLeft == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    h.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = secondsLeft + "";
                    h.sendMessage(msg);
                }
            }
        };
        return countdownTask;
    }

    /**
     * Runs on the main thread. what=1 shows the remaining seconds and keeps the button disabled;
     * what=2 re-enables it and stops the Timer.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            switch (msg.what) {
                case 1:
                    getCodeButton.setText(message + getString(R.string.verify_code_common));
                    getCodeButton.setEnabled(false);
                    break;
                case 2:
                    getCodeButton.setText(R.string.again_verify_code);
                    getCodeButton.setEnabled(true);
                    countdownTimer.cancel();
                    break;
            }
        }
    };

    public void showLoading(String msg) {
        createLoadingDialog(msg);
        loadingDialog.show();
    }

    public void hideLoading(){
        if (loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    public void createLoadingDialog(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(msg);
            loadingDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * The confirm button only dismisses, so this screen stays open; the negative button also opens
     * customer service.
     */
    private void showRetryDialog(Context context, int titleRes, int confirmButtonRes, int cancelButtonRes) {
        TipDialog.AlertDialogBuilder build = new TipDialog.AlertDialogBuilder(context);
        build.setMessage(titleRes);
        build.setPositiveButton(confirmButtonRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        build.setNegativeButton(cancelButtonRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.openCustomerService((Context) VerifyPhoneActivity.this);
            }
        });
        build.setCancelable(Boolean.valueOf(false));
        build.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The handler is nulled before the timer is cancelled, so a tick that is already running
        // sees null and cancels itself instead of posting.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownTask != null){
            countdownTask.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before the base back handling, which also closes the activity.
        finish();
        super.onBackPressed();
    }
}
