/*
 * Shows a dialog for setting an account password. It includes a live strength meter, a show/hide
 * toggle and a submit button that is enabled only for lengths 6 to 16. When AppSettings says a
 * password is required, the close button is hidden and the dialog cannot be cancelled. In that
 * case the back key needs two presses within two seconds, and then it dismisses the dialog, exits
 * the app and kills the process through the handler. Submitting checks the network, the login
 * token and CommonUtils.checkPassword, then sends the password through HttpManager and switches to
 * the loading view. show() must run before the other public methods, because they use the views
 * that it inflates.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.util.PasswordUtil;
import com.galmeto.meshow.widget.StrengthLayout;
import com.galmeto.pdb.R;

/**
 * 设置密码对话框
 */
public class PasswordSetDialog {

    private Context context;
    private Dialog dialog;

    private TextView titleView, messageView;//标题和提示
    private Button nextButton, toggleButton;
    private EditText passwordEdit;

    private View loadingView;
    private View backView;

    private ImageView closeButton;

    private InputMethodManager inputMethodManager;
    /**
     * Starts true. The first toggle click makes the text visible and changes the button's image to
     * the hide drawable.
     */
    private boolean showPassword = true;
    private StrengthLayout strengthLayout;

    /**
     * Message codes for the handler: stateShow opens the soft keyboard, and stateHide kills the
     * process.
     */
    private final int stateShow = 1;
    private final int stateHide = 2;

    private View rootView;
    private View buttonLayout;

    /**
     * Starts at zero, so the first back press always lands in the toast branch.
     */
    private long lastBackPressTime = 0;

    /**
     * Called, when non-null, after the close button has dismissed the dialog.
     */
    private CloseCallback closeCallback;

    private boolean finishOnExit = false;

    public PasswordSetDialog(Context context,boolean finishOnExit) {
        this.context = context;
        this.finishOnExit = finishOnExit;
    }

    /**
     * The no-argument Handler is bound to the looper of the thread that creates this object.
     * Messages sent from initViews and keyListener run later on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stateShow:
                    CommonUtils.showSoftInput(context);
                    break;
                case stateHide:
                    android.os.Process.killProcess(android.os.Process.myPid());
                    break;
            }
        };
    };

    /**
     * Acts only when a password is required. Otherwise it returns false, and the dialog's
     * cancelable setting decides what back does.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isHandled = false;

            if (AppSettings.getInstance().isPasswordRequired()) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (!AppSettings.getInstance().isPasswordRequired()) {
                            isHandled = true;
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // A press more than 2000 ms after the last toast shows the toast
                            // again. A closer press, for example 800 ms later, dismisses the
                            // dialog, exits the app, and then queues the process kill.
                            if (currentTime - lastBackPressTime >= 2000) {
                                CommonUtils.showToast(context, context.getString(R.string.quit_again_toast));
                                lastBackPressTime = currentTime;
                                isHandled = true;
                            } else {
                                dismiss();
                                MeshowApp.getInstance().exit();
                                handler.sendEmptyMessageAtTime(stateHide, 200);
                            }
                        }
                    }
                }
            }
            return isHandled;
        }
    };

    /**
     * Builds a new dialog each time. The views are wired in initViews before the content is set
     * and the dialog is shown.
     */
    @SuppressLint("InflateParams")
    public void show() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_password_set_window, null);
        initViews(rootView);
        dialog.setContentView(rootView);
        dialog.show();
    }

    private void initViews(View rootView) {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.text);
        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        passwordEdit = (EditText) rootView.findViewById(R.id.password_edit);
        toggleButton = (Button) rootView.findViewById(R.id.is_show_password);
        loadingView = rootView.findViewById(R.id.loading_view);
        backView = rootView.findViewById(R.id.back_view);
        buttonLayout = rootView.findViewById(R.id.btn_layout);
        showForm();
        // The submit button starts disabled, because an empty field is shorter than six
        // characters.
        nextButton.setEnabled(false);
        dialog.setOnKeyListener(keyListener);
        titleView.setText(R.string.kk_title_set_password);

        nextButton.setOnClickListener(submitListener);
        strengthLayout = (StrengthLayout) rootView.findViewById(R.id.strength_layout);
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled only for lengths 6 to 16 inclusive. For example, 5
                // characters is disabled, 6 and 16 are enabled, and 17 is disabled.
                if (passwordEdit.getText().length() < 6) {
                    nextButton.setEnabled(false);
                }
                else if (passwordEdit.getText().length() > 16) {
                    nextButton.setEnabled(false);
                }
                else {
                    nextButton.setEnabled(true);
                }
                String password = s.toString();
                // An empty field sets strength -1. Any other text gets the level that
                // PasswordUtil.getStrength computes.
                if (TextUtils.isEmpty(password)) {
                    strengthLayout.setStrength((byte) -1);
                } else {
                    byte level = PasswordUtil.getStrength(password);
                    strengthLayout.setStrength(level);
                }
            }
        });

        toggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showPassword) {
                    showPassword = false;
                    toggleButton.setBackgroundResource(R.drawable.kk_enroll_hide_btn);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    showPassword = true;
                    toggleButton.setBackgroundResource(R.drawable.kk_enroll_show_btn);
                    passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type can move the cursor, so it is placed back at the end of
                // the text.
                if (passwordEdit.getText() != null) {
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
            }
        });
        closeButton = (ImageView) rootView.findViewById(R.id.close_btn);
        // A required password hides the close button. The cancelable setting below is derived from
        // that visibility.
        if (AppSettings.getInstance().isPasswordRequired()) {
            closeButton.setVisibility(View.GONE);
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeCallback != null) {
                    closeCallback.onClose();
                }
            }
        });

        // The dialog can be cancelled only when the close button is visible. A required password
        // therefore leaves only the double back-press exit.
        dialog.setCancelable(closeButton.getVisibility() == View.VISIBLE);

        passwordEdit.requestFocus();

        // Focus is requested first. The keyboard is shown 100 ms later through the handler, not in
        // the same pass.
        handler.sendEmptyMessageDelayed(stateShow, 100L);
    }


    public void showForm() {
        loadingView.setVisibility(View.GONE);
        backView.setVisibility(View.VISIBLE);
        buttonLayout.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE hides the back view and the buttons but keeps their space in the layout. The soft
     * keyboard is also closed.
     */
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        backView.setVisibility(View.INVISIBLE);
        buttonLayout.setVisibility(View.INVISIBLE);

        if (rootView != null) {
            CommonUtils.hideSoftInput(context, passwordEdit);
        }
    }

    /**
     * Closes the keyboard before dismissing the dialog. Does nothing if the dialog was never shown
     * or is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            CommonUtils.hideSoftInput(context, passwordEdit);
            dialog.dismiss();
        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            submit();
        }
    };

    /**
     * The keyboard is hidden first. Unlike NicknameDialog, the network is checked before the
     * token. If checkPassword returns false, nothing is sent and the form stays as it is.
     */
    private void submit() {
        String password = passwordEdit.getText().toString();
        CommonUtils.hideSoftInput(context, passwordEdit);
        if (CommonUtils.getNetworkType(context) == 0) {
            CommonUtils.showToast(context, R.string.kk_error_no_network);
        } else {
            if (AppSettings.getInstance().getToken() == null) {
                CommonUtils.showToast(context, R.string.kk_login_not_yet);
            } else {
                if (!CommonUtils.checkPassword(password, context)) {
                    return;
                }
                HttpManager.getInstance().setPassword(password);
                showLoading();
            }
        }

    }

    /**
     * Lets the owner react when the user closes the dialog with the close button.
     */
    public interface CloseCallback{
        void onClose();
    }


    /** Same as showForm(): the loading view goes, the form comes back. */
    public void hideLoading() {
        showForm();
    }

    /** The dialog is no longer needed: it is dismissed. */
    public void release() {
        dismiss();
    }
}
