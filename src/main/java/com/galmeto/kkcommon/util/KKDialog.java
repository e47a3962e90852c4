/*
 * Shows a modal dialog from the kk_dialog layout with a title, a message, up to three text buttons
 * (ok, cancel, warning) and an optional check row. Builder collects the settings, and create()
 * copies them into a new KKDialog. The stored values reach the views only in onCreate, which runs
 * bindViews, bindListeners and applyTexts in that order, so setters called after the dialog is
 * first shown do not change what it displays. Each dialog registers with the ActivityTracker of
 * its context when it is constructed and unregisters on dismiss. The tracker can call destroy to
 * dismiss the dialog and drop its listeners.
 */
package com.galmeto.kkcommon.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.ActivityTracker;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.callback.VoidCallback;

public class KKDialog extends Dialog implements ActivityTracker.DialogHolder {

    private TextView okButton;
    private TextView warningButton;
    private TextView cancelButton;
    private TextView titleView;
    private TextView messageView;

    private View checkLayout;
    private ImageView checkIcon;
    /**
     * Flipped by taps on the check row and shown through updateCheckIcon; code in the package can
     * read it after a click.
     */
    Boolean checked = false;

    /**
     * First click slot for each button, set by setOkButton, setCancelButton and setWarningButton;
     * on a click it runs before the matching ClickListener slot below.
     */
    private OnDialogClickListener okCallback;
    private OnDialogClickListener warningCallback;
    private OnDialogClickListener cancelCallback;

    /**
     * Second click slot for each button, set by setDismissCallback, setCancelCallback and
     * setWarningCallback; Builder.create fills these from its okCallback, cancelCallback and
     * warningCallback fields.
     */
    private OnDialogClickListener okClickListener;
    private OnDialogClickListener warningClickListener;
    private OnDialogClickListener cancelClickListener;

    private CharSequence title;
    private CharSequence message;
    private String okText;
    private String warningText;
    private String cancelText;
    private boolean hideCancel;
    private boolean dismissOnClick;
    private final Context context;
    private String checkText;
    /**
     * Runs at the end of onCreate, after views are bound and texts applied, so it can change
     * settings on the created dialog.
     */
    ValueCallback<Dialog> createCallback;

    /**
     * Called by destroy and then cleared, so a second destroy does not run it again unless it is
     * set anew.
     */
    VoidCallback destroyCallback;

    /**
     * A null text keeps the previously stored okText, but the listener is always replaced, so a
     * null listener removes the old one; the cancel and warning setters follow the same rule.
     */
    public void setOkButton(String text, OnDialogClickListener listener) {
        if (text != null) {
            this.okText = text;
        }
        this.okCallback = listener;
    }

    public void setCancelButton(String text, OnDialogClickListener listener) {
        if (text != null) {
            this.cancelText = text;
        }
        this.cancelCallback = listener;
    }

    public void setWarningButton(String text, OnDialogClickListener listener) {
        if (text != null) {
            this.warningText = text;
        }
        this.warningCallback = listener;
    }

    /**
     * Fills the ok button's second click slot, okClickListener; it runs on ok clicks, not on every
     * dismiss.
     */
    public void setDismissCallback(OnDialogClickListener listener) {
        this.okClickListener = listener;
    }

    public void setCancelCallback(OnDialogClickListener listener) {
        this.cancelClickListener = listener;
    }

    public void setWarningCallback(OnDialogClickListener listener) {
        this.warningClickListener = listener;
    }


    public KKDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
        this.context = context;
        // Adds this dialog only when the tracker reports that it holds no dialog yet, so a dialog
        // created while another is tracked is not registered.
        ActivityTracker.notifyTracker(this.context, new ValueCallback<ActivityTracker>() {
            @Override
            public void accept(ActivityTracker activityTracker) {
                if (!activityTracker.containsDialog()) {
                    activityTracker.addDialog(KKDialog.this);
                }
            }
        });

        // Installs the wrapping dismiss listener even when the caller sets none, so dismissal
        // still removes the dialog from the tracker.
        setOnDismissListener(null);
    }

    /**
     * Every listener, null included, is wrapped: the caller's listener runs first and the tracker
     * removal always follows, so setting a new listener later keeps the removal.
     */
    @Override
    public void setOnDismissListener(final OnDismissListener listener) {
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (listener != null) {
                    listener.onDismiss(dialogInterface);
                }
                ActivityTracker.notifyTracker(context, new ValueCallback<ActivityTracker>() {
                    @Override
                    public void accept(ActivityTracker activityTracker) {
                        activityTracker.removeDialog(KKDialog.this);
                    }
                });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_dialog);
        // Set before createCallback runs, so a canceledOnTouchOutside value that the Builder
        // applies in that callback overrides this default.
        setCanceledOnTouchOutside(false);
        bindViews();
        bindListeners();
        applyTexts();
        if (createCallback != null) {
            createCallback.accept(this);
        }
    }

    public void setCreateCallback(ValueCallback<Dialog> createCallback) {
        this.createCallback = createCallback;
    }

    /**
     * Each button dismisses first when dismissOnClick is set, then calls its first-slot listener
     * and then its second-slot listener, and both receive this dialog.
     */
    private void bindListeners() {
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (okCallback != null) {
                    okCallback.onClick(KKDialog.this);
                }
                if (okClickListener != null) {
                    okClickListener.onClick(KKDialog.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (cancelCallback != null) {
                    cancelCallback.onClick(KKDialog.this);
                }
                if (cancelClickListener != null) {
                    cancelClickListener.onClick(KKDialog.this);
                }
            }
        });

        warningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnClick) {
                    dismiss();
                }
                if (warningCallback != null) {
                    warningCallback.onClick(KKDialog.this);
                }
                if (warningClickListener != null) {
                    warningClickListener.onClick(KKDialog.this);
                }
            }
        });

        // checkIcon is only looked up when checkText was non-empty in bindViews, so the toggle is
        // wired only for a visible check row.
        if (checkIcon != null) {
            updateCheckIcon();
            checkLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checked = !checked;
                    updateCheckIcon();
                }
            });
        }
    }

    private void updateCheckIcon() {
        // When checked the icon shows the checkbox drawable; when unchecked it shows a transparent
        // color resource, which leaves the box area empty.
        checkIcon.setImageResource(checked ? R.drawable.kk_checkbox_select : R.color.transparent);
    }

    private void bindViews() {
        okButton = (TextView) findViewById(R.id.ok);
        cancelButton = (TextView) findViewById(R.id.cancel);
        warningButton = (TextView) findViewById(R.id.warning);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);

        // applyTexts runs after this and makes the cancel button visible again when cancelText is
        // non-empty, so hideCancel only holds while no cancel text is set.
        if (hideCancel) {
            cancelButton.setVisibility(View.GONE);
        }

        checkLayout = findViewById(R.id.check_layout);
        // A null or empty checkText hides the whole check row and leaves checkIcon null.
        if (TextUtils.isEmpty(checkText)) {
            checkLayout.setVisibility(View.GONE);
        } else {
            checkLayout.setVisibility(View.VISIBLE);
            ((TextView) checkLayout.findViewById(R.id.check_info)).setText(checkText);
            checkIcon = (ImageView) checkLayout.findViewById(R.id.check_icon);
        }
    }

    /**
     * Called through ActivityTracker.DialogHolder; it dismisses a showing dialog and clears all
     * six click listeners, so any later button click calls nothing.
     */
    @Override
    public void destroy() {
        if (isShowing()) {
            dismiss();
        }
        okCallback = null;
        cancelCallback = null;
        warningCallback = null;
        okClickListener = null;
        warningClickListener = null;
        cancelClickListener = null;
        System.out.println("KKDialog destroy by activity destroy");
        if (destroyCallback != null) {
            destroyCallback.call();
            destroyCallback = null;
        }
    }


    /**
     * With a title, the title goes to titleView and the message goes to messageView, which is made
     * visible. Without a title, the message is shown in titleView and messageView keeps its layout
     * state; for example, an empty title and the message "Saved" put "Saved" in the title view.
     */
    private void applyTexts() {
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
            if (!TextUtils.isEmpty(this.message)) {
                messageView.setText(this.message);
                messageView.setVisibility(View.VISIBLE);
            }
        } else {

            if (!TextUtils.isEmpty(this.message)) {
                titleView.setText(this.message);
            }
        }

        // A button gets its text and is made visible only when that text is non-empty; otherwise
        // it keeps the text and visibility from the layout.
        if (!TextUtils.isEmpty(this.okText)) {
            okButton.setText(this.okText);
            okButton.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(this.cancelText)) {
            cancelButton.setText(this.cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(this.warningText)) {
            warningButton.setText(this.warningText);
            warningButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Receives the dialog itself, so a handler can read checked or dismiss it.
     */
    public interface OnDialogClickListener {
        public void onClick(KKDialog dialog);
    }

    /**
     * Collects settings and produces a configured dialog through create; each setter returns the
     * builder so calls can be chained.
     */
    public static class Builder {
        private String warningText;
        private CharSequence title;
        private CharSequence message;
        private String okText;
        private String cancelText;
        /**
         * By default the cancel button is not forced hidden, buttons dismiss on click, and the
         * dialog is not cancelable.
         */
        private boolean hideCancel = false;
        private boolean dismissOnClick = true;
        private OnDialogClickListener okListener;
        private OnDialogClickListener cancelListener;
        private OnDialogClickListener warningListener;

        private OnDialogClickListener okCallback;
        private OnDialogClickListener cancelCallback;
        private OnDialogClickListener warningCallback;

        private final Context context;
        private String checkText;
        private Boolean checked;
        private boolean cancelable = false;
        /**
         * Null leaves the false value that onCreate sets; only a non-null value is applied.
         */
        private Boolean canceledOnTouchOutside;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the resource to a string right away through ResourceUtil, not when the dialog
         * is shown.
         */
        public Builder setTitle(int textResId) {
            this.title = ResourceUtil.getString(textResId);
            return this;
        }

        public Builder setMessage(CharSequence message) {

            this.message = message;
            return this;
        }

        public Builder setOkButton(String text, OnDialogClickListener listener) {
            this.okText = text;
            this.okListener = listener;
            return this;
        }

        public Builder setOkButton(int textResId, OnDialogClickListener listener) {
            return setOkButton(ResourceUtil.getString(textResId), listener);
        }

        public Builder setCancelButton(String text, OnDialogClickListener listener) {
            this.cancelText = text;
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelButton(int textResId, OnDialogClickListener listener) {
            return setCancelButton(ResourceUtil.getString(textResId), listener);
        }


        /**
         * The dialog constructor registers with the tracker here, before the dialog is shown;
         * every setting is then copied onto it.
         */
        public KKDialog create() {
            final KKDialog dialog = new KKDialog(context);
            dialog.title = this.title;
            dialog.message = this.message;
            dialog.checkText = this.checkText;
            dialog.checked = this.checked;
            // Builder listeners fill the first click slot, while the Builder's okCallback,
            // cancelCallback and warningCallback fill the second slot through the set...Callback
            // methods.
            dialog.setOkButton(this.okText, this.okListener);
            dialog.setCancelButton(this.cancelText, this.cancelListener);
            dialog.setWarningButton(this.warningText, this.warningListener);
            dialog.setDismissCallback(this.okCallback);
            dialog.setCancelCallback(this.cancelCallback);
            dialog.setWarningCallback(this.warningCallback);
            dialog.hideCancel = this.hideCancel;
            dialog.dismissOnClick = this.dismissOnClick;
            // Cancelable and touch-outside settings are deferred to onCreate and applied after its
            // setCanceledOnTouchOutside(false), so the Builder values take effect.
            dialog.setCreateCallback(new ValueCallback<Dialog>() {
                @Override
                public void accept(Dialog dialog) {
                    dialog.setCancelable(cancelable);
                    if (canceledOnTouchOutside != null) {
                        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
                    }
                }
            });
            return dialog;
        }
    }
}
