/*
 * Shows a dialog that cannot be cancelled and asks the user to choose a nickname. On submit it
 * checks the name against a built-in keyword regex, a sensitive-word dictionary and a
 * series-number rule. If all pass, it sends a profile update with the stored sex and user id
 * through HttpManager and switches to a loading state. show() must run first, because it creates
 * the dialog, the profile object and the regex that the listeners use later. The back key gives
 * two-press protection: a second press within two seconds ends the whole app.
 */
package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

import java.io.IOException;
import java.util.regex.Pattern;

import sensitive.word.filter.WordFilter;

public class NicknameDialog {

    private Context context;

    private Dialog dialog;

    private TextView titleView, messageView;

    private Button nextButton;

    private EditText usernameEdit;

    private ProgressBar progressBar;

    /**
     * Profile sent by submit(). show() creates it and fills in the sex; the click handler adds the
     * nickname.
     */
    private UserProfile account;

    public NicknameDialog(Context context) {
        this.context = context;
    }

    private Pattern sensitivePattern;

    /**
     * Starts at zero, so the first back press is always more than 2000 ms after it and always
     * shows the toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Only key-up events of the back key count. A first press, or one more than 2000 ms after the
     * last toasted press, shows a toast and returns true, which consumes the key. A press within
     * 2000 ms, for example 1500 ms after the toast, exits the app and kills the process.
     */
    DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            boolean isHandled = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastBackPressTime >= 2000) {
                        CommonUtils.showToast(context, context.getString(R.string.quit_again_toast));
                        lastBackPressTime = currentTime;
                        isHandled = true;
                    } else {
                        MeshowApp.getInstance().exit();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                }
            }
            return isHandled;
        }
    };

    /**
     * Each call builds a new Dialog and a new profile. initViews runs after the dialog exists,
     * because it attaches the key listener to the dialog.
     */
    @SuppressLint("InflateParams")
    public void show() {
        dialog = new Dialog(context, R.style.Theme_KKDialog);
        dialog.setCanceledOnTouchOutside(false);
        View rootView = LayoutInflater.from(context).inflate(R.layout.kk_nickname_window, null);
        account = new UserProfile();
        account.setSex(AppSettings.getInstance().getSex());
        compilePattern();
        initViews(rootView);
        dialog.setContentView(rootView);
        dialog.show();
    }

    /**
     * Builds one alternation group from the comma-separated keywords. Each keyword is followed by
     * "|", and the last "|" is then replaced by ")". For example, "a,b" becomes "(a|b)".
     */
    private void compilePattern() {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        String[] array = "KK唱响,官方,运营,代理,客服,米秀,小米,巡管,管理,kktv,kktv1,kktv2,kktv3,kktv4,kktv5,kktv6,kktv7,kktv8,kktv9,kk唱响".split(",");
        for (String keyword : array) {
            sb.append(keyword + "|");
        }
        sb.replace(sb.length() - 1, sb.length(), ")");
        sensitivePattern = Pattern.compile(sb.toString());
    }

    private void initViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.title);
        messageView = (TextView) rootView.findViewById(R.id.text);
        nextButton = (Button) rootView.findViewById(R.id.next_btn);
        usernameEdit = (EditText) rootView.findViewById(R.id.username_edit);
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);

        // Starts in the idle look, with the submit button disabled until the text watcher sees at
        // least three characters.
        showIdle();
        nextButton.setEnabled(false);
        dialog.setOnKeyListener(keyListener);
        // With cancel turned off, the back key reaches only keyListener, so the dialog cannot be
        // closed that way.
        dialog.setCancelable(false);
        titleView.setText(R.string.kk_set_nickname);
        // A stored sex of 0 selects the girl prompt; any other value selects the man prompt.
        if (AppSettings.getInstance().getSex() == 0) {
            messageView.setText(R.string.kk_nickname_text_girl);
        } else {
            messageView.setText(R.string.kk_nickname_text_man);
        }

        nextButton.setText(R.string.kk_submit);
        nextButton.setOnClickListener(submitListener);
        usernameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The button is enabled only for three or more characters. For example, "ab" (2) keeps
            // it disabled and "abc" (3) enables it.
            @Override
            public void afterTextChanged(Editable s) {
                if (usernameEdit.getText().length() == 0) {
                    nextButton.setEnabled(false);
                }
                else if (usernameEdit.getText().length() >= 3) {
                    nextButton.setEnabled(true);
                }
                else {
                    nextButton.setEnabled(false);
                }
            }
        });
    }

    public void showIdle() {
        progressBar.setVisibility(View.GONE);
        nextButton.setText(R.string.kk_submit);
    }

    /**
     * Clears the button text while the progress bar shows. showIdle puts the text back.
     */
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        nextButton.setText("");
    }

    /**
     * Does nothing if show() was never called or the dialog is already closed.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View.OnClickListener submitListener = new View.OnClickListener() {
        @SuppressLint("DefaultLocale")
        @Override
        public void onClick(View v) {
            // The lowercased copy is used only for the checks below. The saved nickname is taken
            // again from the field, trimmed, with its case kept.
            String nickname = usernameEdit.getText().toString().toLowerCase();

            //过滤敏感词
            if(!WordFilter.isInitialized()){
                try {
                    WordFilter.init(context.getAssets().open("kktv/words.dict"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            String result = WordFilter.filter(nickname, '*').getMatchedWords();
            // find() matches anywhere in the name, so a keyword inside a longer name also rejects
            // it. A non-empty list of dictionary matches also rejects it.
            if(sensitivePattern.matcher(nickname).find() || (result!=null && result.length()>0)){
                CommonUtils.showToast(context, R.string.kk_user_register_account_has_sensitive_sre);
                return;
            }


            // Names that CommonUtils judges to be a series of numbers are rejected with their own
            // toast.
            if (CommonUtils.isSeriesNumber(nickname)) {
                CommonUtils.showToast(context, context.getString(R.string.kk_name_series_number));
                return;
            }

            account.setNickname(usernameEdit.getText().toString().trim());
            submit();
        }
    };

    /**
     * Checks that a token exists first, then checks the network. A network type of 0 is treated as
     * no network. Only when both pass is the update sent and the loading state shown. The dialog
     * stays in that state until hideLoading() or release() is called.
     */
    private void submit() {
        account.setSex(AppSettings.getInstance().getSex());
        account.setUserId(AppSettings.getInstance().getUserId());
        if (AppSettings.getInstance().getToken() == null) {
            CommonUtils.showToast(context, R.string.kk_login_not_yet);
        } else {
            if (CommonUtils.getNetworkType(context) == 0) {
                CommonUtils.showToast(context, R.string.kk_error_no_network);
            } else {
                HttpManager.getInstance().updateProfile(account);
                showLoading();
            }
        }
    }

    /** The request is answered: the form comes back from loading. */
    public void hideLoading() {
        showIdle();
    }

    /** The dialog is no longer needed. */
    public void release() {
        dismiss();
    }
}
