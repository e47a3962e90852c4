/*
 * Shows a screen where the user types a six-digit verification code for the phone number passed in
 * the launching intent, submits it, and reacts to the server's answer. The "forto" extra sets the
 * title and button text, and decides whether a 60-second resend countdown starts at once.
 * phoneSmsType decides which HttpManager request a submit or a resend makes. Results arrive as
 * NetEvent messages through EventBus, which delivers them only between onResume and onPause, and
 * onMsg dispatches them by event type. A daemon Timer ticks once a second and hands each tick to
 * countdownHandler on the main thread, which updates the get-code button; onDestroy stops both.
 */
package com.galmeto.meshow.retrievepw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.permission.PermissionHelper;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.AccountDatabase;
import com.galmeto.meshow.account.StartKKLogin;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.more.BindActivity;
import com.galmeto.meshow.main.more.PhoneNumActivity;
import com.galmeto.meshow.main.more.ResetPassword;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.SnsHelper;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.pdb.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

/**
 * Implementing Callback2 lets CallbackManager deliver BaseParser results to onResult, and
 * implementing EventBus.MessageListener routes network events to onMsg; the lint suppression
 * covers the anonymous Handler held in countdownHandler.
 */
@SuppressLint("HandlerLeak")
public class VerifyCodeActivity extends BaseActivity implements Callback2<BaseParser>, EventBus.MessageListener {
    private String phoneNum;
    /**
     * Request type read from the intent, defaulting to 0; only 40000025, 10001018 and 40000010
     * make submit or resend send anything.
     */
    private int phoneSmsType;
    private TextView titleText;
    private Button submitButton;
    private Button getCodeButton;
    private ImageView leftButton;
    private TextView tipText;
    private EditText codeInput;
    private ImageButton deleteButton;
    /**
     * Seconds remaining in the running countdown; startCountdown resets it and the Timer thread
     * decrements it on each tick.
     */
    private int secondsLeft;
    /**
     * Key from CallbackManager.register in onCreate, needed to unregister in onDestroy.
     */
    private String callbackKey;
    /**
     * Non-null only between onResume and onPause, while this screen is registered with EventBus.
     */
    private String observerToken;
    private Timer countdownTimer;
    private TimerTask countdownTask;
    private int countdownSeconds = 60; //秒
    private SnsHelper snsManager = new SnsHelper();
    private LoadingDialog loadingDialog;
    /**
     * Phone number used in the tip text and sent with every request; it comes from the "phone"
     * extra, not from "phoneNum".
     */
    private String phone;
    /**
     * Raw "forto" extra, passed on as "from_verify" when ResetPassWordActivity is opened.
     */
    private String forTo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_user_verifycode);
        phoneSmsType = getIntent().getIntExtra("phoneSmsType", 0);
        phoneNum = getIntent().getStringExtra("phoneNum");
        phone = getIntent().getStringExtra("phone");
        forTo = getIntent().getStringExtra("forto");
        callbackKey = CallbackManager.getInstance().register(this);
        // initViews must run before configureForSource, because configureForSource writes to the
        // views that initViews looks up.
        initViews();
        configureForSource();
    }

    /**
     * Runs on a daemon Timer, ticking at once and then every 1000 ms. Example: with 60 the first
     * tick shows 59, and the 60th tick, about 59 seconds later, reaches 0, re-enables the button
     * and cancels the timer.
     */
    private void startCountdown(int seconds) {
        secondsLeft = seconds;
        countdownTimer = new Timer(true);
        countdownTimer.schedule(createCountdownTask(), 0, 1000);
    }

    /**
     * The previous task is cancelled first, so an earlier countdown stops decrementing the shared
     * secondsLeft. Each run posts what=1 with the remaining seconds as a string, or what=2 once
     * the count reaches 0.
     */
    private TimerTask createCountdownTask() {
        if (countdownTask != null)
            countdownTask.cancel();
        countdownTask = new TimerTask() {
            public void run() {
                secondsLeft--;
                if (secondsLeft == 0) {
                    Message msg = new Message();
                    msg.what = 2;
                    // onDestroy sets countdownHandler to null, so a tick that runs afterward posts
                    // nothing.
                    if (countdownHandler != null) {
                        countdownHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = secondsLeft + "";
                    if (countdownHandler != null) {
                        countdownHandler.sendMessage(msg);
                    }
                }
            }
        };
        return countdownTask;
    }

    /**
     * Created with the activity on the main thread, so messages posted from the Timer thread are
     * handled where views may be changed. what=1 shows the seconds plus a suffix and keeps the
     * button disabled; what=2 restores the resend text, enables the button and stops the Timer.
     */
    Handler countdownHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Null for what=2, which does not read it.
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

    private void configureForSource() {
        // Each "forto" value is compared with a simple class name; the first case expects
        // BindActivity's name with an "IDENTIFY_PHONE" suffix.
        if (TextUtils.equals(getIntent().getStringExtra("forto"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
            titleText.setText(R.string.kk_phone_identify);
            submitButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, CommonUtils.formatPhoneNumber(phone)));
        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
            titleText.setText(R.string.kk_change_ver_phone_title_done);
            submitButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, CommonUtils.formatPhoneNumber(phone)));
        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), ResetPassword.class.getSimpleName())) {
            // Only this ResetPassword case skips the automatic countdown and leaves the get-code
            // button enabled, so the user taps it to request a code. It also shows the number
            // after a plain label instead of inside a formatted string.
            tipText.setText(getString(R.string.kk_phone_num_is) + CommonUtils.formatPhoneNumber(phone));
            titleText.setText(R.string.forget);
            getCodeButton.setEnabled(true);
            submitButton.setText(R.string.kk_change_ver_phone_next);
        } else if (TextUtils.equals(getIntent().getStringExtra("forto"), StartKKLogin.class.getSimpleName())) {
            titleText.setText(R.string.forget);
            submitButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, CommonUtils.formatPhoneNumber(phone)));
        } else {
            titleText.setText(R.string.kk_phone_identify);
            submitButton.setText(R.string.kk_submit);
            startCountdown(countdownSeconds);
            tipText.setText(getString(R.string.kk_phone_num_title, CommonUtils.formatPhoneNumber(phone)));
        }
    }

    /**
     * The code field gets focus and a phone keypad, and the soft keyboard is toggled.
     */
    @SuppressLint("WrongViewCast")
    private void initViews() {
        titleText = (TextView) findViewById(R.id.kk_title_text);
        submitButton = (Button) findViewById(R.id.nextButton);
        leftButton = (ImageView) findViewById(R.id.left_bt);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
                // This analytics event, and the ones on focus and get-code below, fire only when
                // the screen was opened from PhoneNumActivity.
                if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
                    Analytics.onEvent(VerifyCodeActivity.this,"93","98");
                }
            }
        });
        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submitVerifyCode();
            }
        });
        tipText = (TextView) findViewById(R.id.kk_user_verifycode_tip);
        codeInput = (EditText) findViewById(R.id.edt_input);
        getCodeButton = (Button) findViewById(R.id.get_code_button);
        codeInput.requestFocus();
        codeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        codeInput.setHint(R.string.kk_change_ver_phone_code);
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        deleteButton = (ImageButton) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                codeInput.setText("");
            }
        });
        // Keeps the input to at most 6 digits; the submit button is enabled only at exactly 6
        codeInput.addTextChangedListener(new TextWatcher() {
            // The length checks read text, which is set by onTextChanged; the selection is read
            // from the field after each change.
            private CharSequence text;
            private int selectionStart;
            private int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                text = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
                selectionStart = codeInput.getSelectionStart();
                selectionEnd = codeInput.getSelectionEnd();
                // A seventh character is removed by deleting the character just before the cursor,
                // and then the text is written back with the cursor restored. Example: typing 7
                // after 123456 leaves the cursor at 7, deletes range 6 to 7, and gives back
                // 123456. Writing the text runs this watcher again on the shorter text.
                if (text.length() > 6) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    codeInput.setText(s);
                    codeInput.setSelection(tempSelection);
                } else if (text.length() == 6) {
                    submitButton.setEnabled(true);
                    if (!isDigits(s.toString()) && s.length() > 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                } else {
                    // Under six characters submit stays disabled, and any non-digit is removed at
                    // the cursor.
                    submitButton.setEnabled(false);
                    if (!isDigits(s.toString()) && s.length() > 0) {
                        s.delete(selectionStart - 1, selectionEnd);
                        int tempSelection = selectionStart;
                        codeInput.setText(s);
                        codeInput.setSelection(tempSelection);
                    }
                }
            }

            // Matches zero or more ASCII digits, so the empty string counts as digits; the callers
            // also skip removal when the text is empty.
            public boolean isDigits(String str) {
                Pattern pattern = Pattern.compile("[0-9]*");
                return pattern.matcher(str).matches();
            }
        });
        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
                    Analytics.onEvent(VerifyCodeActivity.this,"93","9301");
                }
            }
        });
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                resendVerifyCode();
                if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
                    Analytics.onEvent(VerifyCodeActivity.this,"93","9302");
                }
            }
        });
    }

    /**
     * Calls requestSetNickname with the phone and 20 for types 40000025 and 10001018, or with 2
     * for 40000010; any other type sends nothing. The countdown does not restart here; it restarts
     * only when onMsg gets a 10001022 event with result 0.
     */
    protected void resendVerifyCode() {
        if (phoneSmsType == 40000025 || phoneSmsType == 10001018) {
            HttpManager.getInstance().requestSetNickname(phone, 20);
        } else if (phoneSmsType == 40000010) {
            HttpManager.getInstance().requestSetNickname(phone, 2);
        }
        if (TextUtils.equals(getIntent().getStringExtra("forto"), PhoneNumActivity.class.getSimpleName())) {
            Analytics.onEvent(VerifyCodeActivity.this,"93","9303");
        }
    }

    /**
     * Sends the typed code with the phone: requestFeedback for types 40000025 and 10001018,
     * requestBindAccount for 40000010. onMsg dismisses the loading dialog, because it calls
     * hideLoading for every event it receives.
     */
    protected void submitVerifyCode() {
        String vCode = codeInput.getText().toString();
        CommonUtils.hideSoftInput(VerifyCodeActivity.this, codeInput);
        showLoading(getString(R.string.verify_code_submit));
        if (phoneSmsType == 40000025 || phoneSmsType == 10001018) {
            HttpManager.getInstance().requestFeedback(phone, vCode);
        } else if (phoneSmsType == 40000010) {
            HttpManager.getInstance().requestBindAccount(phone, vCode);
        }
    }

    @Override
    protected void onPause() {
        // After this, events arriving while the screen is not in front no longer reach onMsg.
        EventBus.getInstance().unregister(observerToken);
        observerToken = null;
        super.onPause();
    }

    @Override
    protected void onResume() {
        observerToken = EventBus.getInstance().register(this);
        super.onResume();
        Analytics.onEvent(this,"93","99");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The callback and the sns helper are released. The timer is cancelled, and the handler's
        // queue is cleared and the handler nulled, so late ticks cannot touch the destroyed
        // screen.
        CallbackManager.getInstance().unregister(callbackKey);
        snsManager.release();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
            countdownHandler = null;
        }
    }

    @Override
    public void onMsg(NetEvent event) {
        hideLoading();

		 if (event.getType() == 40000010) {
            long code = event.getResultCode();
            // On success ResetPassWordActivity opens with the account, the roomId (default -1),
            // backclass and forto values passed along. The stored account rows for the current
            // user id are updated, and this screen closes.
            if (code == 0) {
                Intent mForgetPasswordintent = new Intent(this, ResetPassWordActivity.class);
                mForgetPasswordintent.putExtra(UserLogin.EXTRA_ACCOUNT, getIntent().getStringExtra(UserLogin.EXTRA_ACCOUNT));
                mForgetPasswordintent.putExtra("roomId",getIntent().getLongExtra("roomId",-1l));
                mForgetPasswordintent.putExtra("backclass",getIntent().getStringExtra("backclass"));
                mForgetPasswordintent.putExtra("from_verify",forTo);
                startActivity(mForgetPasswordintent);
                String userId = String.valueOf(AppSettings.getInstance().getUserId());
                AccountDatabase accountDatabase = AccountDatabase.getInstance(getApplicationContext());
                accountDatabase.updateAccount(phone, userId, -4, 2);
                accountDatabase.updateAccount(null, userId, 0, 3);
                finish();
            } else if (code == 1290104) {
                CommonUtils.showErrorDialog(this, ErrorCodes.getErrorMessage(code));
            } else {
                CommonUtils.showToast((Context) this, ErrorCodes.getErrorMessage(code));
            }

        } else if (event.getType() == 10001022) {
            long code = event.getResultCode();
            if (code == 0) {
                // Result 0 restarts the 60-second countdown, which disables the get-code button
                // again.
                startCountdown(countdownSeconds);
            } else if (code == 1220009) {
                // Too many verification code requests
                TipDialog.AlertDialogBuilder build = new TipDialog.AlertDialogBuilder(this);
                build.setCanceledOnTouchOutside(false);
                // Title and message depend on phoneSmsType: 40000010, 40000025, or any other
                // value.
                if (phoneSmsType == 40000010) {
                    build.setTitle(R.string.forget_phone_failed);
                    build.setMessage(R.string.forget_phone_count_limit);
                } else if (phoneSmsType == 40000025) {
                    build.setTitle(R.string.kk_phone_identify_failed);
                    build.setMessage(R.string.identify_phone_count_limit);
                } else {
                    build.setTitle(R.string.bind_phone_failed);
                    build.setMessage(R.string.bind_phone_count_limit);
                }
                build.setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                // Back and outside touches are ignored; only the button closes the dialog.
                build.setCancelable(Boolean.valueOf(false));
                build.create().show();
            } else {
                CommonUtils.showToast((Context) this, ErrorCodes.getErrorMessage(code));
            }

        } else if (event.getType() == 40000025) {
            long code = event.getResultCode();
            // On success the phone is stored in the profile and as the bound phone. The next step
            // then depends on the extras: backclass "ApplyLiveHelper" is checked first, then a
            // positive roomId, and otherwise the screen returns RESULT_OK.
            if (code == 0) {
                if (TextUtils.equals(getIntent().getStringExtra("forto"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
                   CommonUtils.showToast((Context) VerifyCodeActivity.this, getString(R.string.more_count_identify_success_phone));
                } else {
                    CommonUtils.showToast((Context) VerifyCodeActivity.this, getString(R.string.reset_pwd_success));
                }
                AppSettings.getInstance().getProfile().setPhoneNum(phone);

				AppSettings.getInstance().setBindPhone(phone);
                long roomId = getIntent().getLongExtra("roomId",-1l);
                String backclass = getIntent().getStringExtra("backclass");
                // Only onPermAllow acts, so the screen stays open after onDeny or onAllow.
                // Example: backclass "ApplyLiveHelper" with roomId 5 still goes this way and not
                // to the room.
                if (backclass!=null && TextUtils.equals(backclass,"ApplyLiveHelper")){
                    setResult(RESULT_OK);
                    PermissionHelper.getInstance().checkPermissions(this, new PermissionHelper.Callback() {
                        @Override
                        public void onDeny() {

                        }

                        @Override
                        public void onAllow() {

                        }

                        @Override
                        public void onPermAllow() {
                            RoomNavigator.startApplyLive(VerifyCodeActivity.this);
                            finish();
                        }
                    },true,false);
                }else {
                    if (roomId > 0) {
                        try {
                            // The room activity is loaded by name with CLEAR_TOP. If the class is
                            // not found, the exception is printed and nothing else happens. This
                            // branch sets no result and does not finish.
                            Intent intent = new Intent(this, Class.forName("com.galmeto.kkcommon.activity.KKRoomActivity"));
                            intent.putExtra("roomId", roomId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            CommonUtils.enterRoom(this, intent);
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } else if (code == 1440005) {
                CommonUtils.showErrorDialog(this, ErrorCodes.getErrorMessage(code));
            } else if (code == 1440006) {
                if (TextUtils.equals(getIntent().getStringExtra("forto"), BindActivity.class.getSimpleName() + "IDENTIFY_PHONE")) {
                    CommonUtils.showToast((Context) VerifyCodeActivity.this, getString(R.string.more_count_identify_success_phone));
                } else {
                    CommonUtils.showToast((Context) VerifyCodeActivity.this, getString(R.string.reset_pwd_success));
                }
                AppSettings.getInstance().getProfile().setPhoneNum(phone);
                setResult(RESULT_OK);
                finish();
            } else if (code == 1440007) {
                CommonUtils.showToast(this, R.string.kk_phone_inentify_same);
            } else if (code == 1440008) {
                CommonUtils.showToast(this, R.string.kk_phone_inentify_error);
            } else if (code == 1440009) {
                // The confirm button of this dialog returns RESULT_OK and closes the screen.
                showRetryDialog(this, R.string.kk_verify_code_overtime, R.string.kk_know, 0);
            } else {

                CommonUtils.showToast((Context) this, ErrorCodes.getErrorMessage(code));
            }

        }
    }

    public void showLoading(String msg) {
        // The dialog is built only once, and its message is set only then, so a later call with
        // different text keeps the first message.
        createLoadingDialog(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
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

    @Override
    public void onResult(BaseParser parser) {
        // This flag tells the screen to close
        if (parser.getFlag() == -65528) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Analytics.onEvent(this,"93","97");
    }

    /**
     * Builds a dialog that cannot be cancelled, with titleRes used as its message. The confirm
     * button dismisses it, sets RESULT_OK and closes the screen; the negative button dismisses it
     * and opens customer service.
     */
    private void showRetryDialog(Context context, int titleRes, int confirmButtonRes, int cancelButtonRes) {
        TipDialog.AlertDialogBuilder build = new TipDialog.AlertDialogBuilder(context);
        build.setMessage(titleRes);
        build.setPositiveButton(confirmButtonRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        });
        build.setNegativeButton(cancelButtonRes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.openCustomerService((Context) VerifyCodeActivity.this);
            }
        });
        build.setCancelable(Boolean.valueOf(false));
        build.create().show();
    }
}
