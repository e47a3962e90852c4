/*
 * A themed Dialog made from the kk_tip_dialog layout by the nested builder. The builder only
 * stores settings. Each create() builds a new dialog: it hides the title when empty and any button
 * whose text resource is 0, applies gravity, colours and text labels, and wires each button to
 * call its listener and then dismiss. The builder remembers the last dialog it built, so isShowing
 * and dismiss act on that one. Builder only narrows the return type of the text-labelled button
 * setters, so chained calls keep the subclass type.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * The app's message dialog: an optional title, a message and up to two buttons. A button click
 * runs its listener and then closes the dialog. Built with {@link AlertDialogBuilder}.
 */
public class TipDialog extends Dialog {

    /**
     * Private: dialogs come only from AlertDialogBuilder.create, which also sets the content view.
     */
    private TipDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
    }

    /**
     * Collects what the dialog shows. create() builds a new dialog from the settings as they are
     * then; show() builds one and shows it. isShowing() tells about the last dialog built.
     */
    public static class AlertDialogBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        /**
         * String resources of the button labels; 0 means no button, and bindButton then hides it.
         */
        private int positiveText;
        private int negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Colour resources; 0 keeps the colour the layout gives.
         */
        private int positiveColorRes;
        private int negativeColorRes;
        private int messageColorRes;
        /**
         * cancelOutside only takes effect while cancelable is true, as create() combines the two.
         */
        private boolean cancelable = true;
        private boolean cancelOutside = true;
        /**
         * The dialog made by the latest create(). Each call replaces it, so isShowing and dismiss
         * no longer reach earlier dialogs.
         */
        private TipDialog dialog;
        private DialogInterface.OnDismissListener dismissListener;
        /**
         * Text labels that override the resource text in create(); null keeps the resource text.
         */
        private CharSequence positiveLabel;
        private CharSequence negativeLabel;

        /** Told when the dialog goes away, by a button or otherwise. */
        public AlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            dismissListener = listener;
            return this;
        }

        private DialogInterface.OnCancelListener cancelListener;

        /** Told when the dialog is cancelled (back or a touch outside). */
        public AlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            cancelListener = listener;
            return this;
        }

        public AlertDialogBuilder(Context context) {
            this.context = context;
        }

        /**
         * 0 means the message keeps the layout's gravity.
         */
        private int messageGravity;

        /** How the message sits in its box (Gravity); as the layout has it when not set. */
        public AlertDialogBuilder setMessageGravity(int gravity) {
            messageGravity = gravity;
            return this;
        }

        public AlertDialogBuilder setTitle(int resId) {
            // Resolved to a string right away with the builder's context.
            return setTitle(context.getString(resId));
        }

        public AlertDialogBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public AlertDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public AlertDialogBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public AlertDialogBuilder setMessageRes(int resId) {
            return setMessage(resId);
        }

        public AlertDialogBuilder setMessageText(CharSequence message) {
            return setMessage(message);
        }

        /** The message with its spans (colours ...) kept. */
        public AlertDialogBuilder setSpannableMessage(CharSequence message) {
            return setMessage(message);
        }

        public AlertDialogBuilder setPositiveButton(int textRes, DialogInterface.OnClickListener listener) {
            positiveText = textRes;
            positiveListener = listener;
            // Clears the text label, so an earlier text label does not override this resource.
            positiveLabel = null;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(int textRes, DialogInterface.OnClickListener listener) {
            negativeText = textRes;
            negativeListener = listener;
            negativeLabel = null;
            return this;
        }

        /** Same as setPositiveButton(textRes, listener). */
        public AlertDialogBuilder setPositiveButtonRes(int textRes, DialogInterface.OnClickListener listener) {
            return setPositiveButton(textRes, listener);
        }

        /** Same as setNegativeButton(textRes, listener). */
        public AlertDialogBuilder setNegativeButtonRes(int textRes, DialogInterface.OnClickListener listener) {
            return setNegativeButton(textRes, listener);
        }

        /** A button labelled with text instead of a string resource. */
        public AlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // Any resource makes the button show; its text is replaced in create().
            setPositiveButton(android.R.string.ok, listener);
            // Set after the resource call because that call clears the label.
            positiveLabel = text;
            return this;
        }

        public AlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            // android.R.string.cancel only makes the button show; create() puts the text label
            // over it.
            setNegativeButton(android.R.string.cancel, listener);
            negativeLabel = text;
            return this;
        }

        /** Same as setTextColor. */
        public AlertDialogBuilder setMessageColor(int colorRes) {
            return setTextColor(colorRes);
        }

        /** Colour resource of the positive button's text. */
        public AlertDialogBuilder setPositiveColor(int colorRes) {
            positiveColorRes = colorRes;
            return this;
        }

        /** Colour resource of the message's text. */
        public AlertDialogBuilder setTextColor(int colorRes) {
            messageColorRes = colorRes;
            return this;
        }

        /** An icon for the dialog: the dialog shows none, so it is not kept. */
        public AlertDialogBuilder setIcon(int iconRes) {
            return this;
        }

        /** Colour resource of the negative button's text. */
        public AlertDialogBuilder setNegativeColor(int colorRes) {
            negativeColorRes = colorRes;
            return this;
        }

        /** Same as setPositiveColor. */
        public AlertDialogBuilder setPositiveTextColor(int colorRes) {
            return setPositiveColor(colorRes);
        }

        /** Same as setNegativeColor. */
        public AlertDialogBuilder setNegativeTextColor(int colorRes) {
            return setNegativeColor(colorRes);
        }

        /** Same as setPositiveColor. */
        public AlertDialogBuilder setButtonColor(int colorRes) {
            return setPositiveColor(colorRes);
        }

        public AlertDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Same as setCancelOutside. */
        public AlertDialogBuilder setCanceledOnTouchOutside(boolean cancelOutside) {
            return setCancelOutside(cancelOutside);
        }

        /** Whether a touch outside the dialog closes it; null leaves the setting as it is. */
        public AlertDialogBuilder setCancelOutside(Boolean cancelOutside) {
            // A Boolean, so null can mean no change; the primitive passed by
            // setCanceledOnTouchOutside is boxed and always applied.
            if (cancelOutside != null) {
                this.cancelOutside = cancelOutside;
            }
            return this;
        }

        public TipDialog create() {
            // A new dialog on every call; settings changed later affect only dialogs created
            // later.
            final TipDialog d = new TipDialog(context);
            d.setContentView(R.layout.kk_tip_dialog);
            TextView titleView = (TextView) d.findViewById(R.id.kk_tip_title);
            // TextUtils.isEmpty treats null and "" alike, so an unset title removes the title row
            // (GONE takes no space).
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
            }
            ((TextView) d.findViewById(R.id.kk_tip_message)).setText(message);
            // 0 (no gravity) stands for unset here.
            if (messageGravity != 0) {
                ((TextView) d.findViewById(R.id.kk_tip_message)).setGravity(messageGravity);
            }
            // Buttons are bound before colours and labels are applied, because bindButton sets the
            // resource text that the text labels then overwrite.
            bindButton(d, (Button) d.findViewById(R.id.kk_tip_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bindButton(d, (Button) d.findViewById(R.id.kk_tip_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            // Colours are looked up from their resources now, when the dialog is created.
            if (messageColorRes != 0) {
                ((TextView) d.findViewById(R.id.kk_tip_message)).setTextColor(context.getResources().getColor(messageColorRes));
            }
            if (positiveColorRes != 0) {
                ((Button) d.findViewById(R.id.kk_tip_positive))
                        .setTextColor(context.getResources().getColor(positiveColorRes));
            }
            if (negativeColorRes != 0) {
                ((Button) d.findViewById(R.id.kk_tip_negative))
                        .setTextColor(context.getResources().getColor(negativeColorRes));
            }
            // Applied after bindButton, so it replaces the resource text.
            if (positiveLabel != null) {
                ((Button) d.findViewById(R.id.kk_tip_positive)).setText(positiveLabel);
            }
            if (negativeLabel != null) {
                ((Button) d.findViewById(R.id.kk_tip_negative)).setText(negativeLabel);
            }
            d.setCancelable(cancelable);
            // A dialog that cannot be cancelled cannot be closed by a touch outside either,
            // whatever cancelOutside says.
            d.setCanceledOnTouchOutside(cancelable && cancelOutside);
            // Listeners are set only when given; otherwise the dialog keeps its own defaults.
            if (dismissListener != null) {
                d.setOnDismissListener(dismissListener);
            }
            if (cancelListener != null) {
                d.setOnCancelListener(cancelListener);
            }
            dialog = d;
            return d;
        }

        private void bindButton(final TipDialog d, Button button, int textRes,
                                final DialogInterface.OnClickListener listener, final int which) {
            // No text resource means no button: it is hidden with GONE and gets no click handler.
            if (textRes == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(textRes);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs first, while the dialog is still showing; a null listener
                    // just closes it.
                    if (listener != null) {
                        listener.onClick(d, which);
                    }
                    // Dismissing also calls the dismiss listener set in create().
                    d.dismiss();
                }
            });
        }

        public TipDialog show() {
            TipDialog d = create();
            d.show();
            return d;
        }

        public boolean isShowing() {
            // False before any create() has run.
            return dialog != null && dialog.isShowing();
        }

        /** Closes the last dialog built, if it shows. */
        public void dismiss() {
            if (isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Anything the caller keeps with the dialog (the room address a network tip is about ...). */
    private Object extraData;

    public void setExtraData(Object extraData) {
        this.extraData = extraData;
    }

    /** An AlertDialogBuilder whose text-labelled buttons chain as a Builder. */
    public static class Builder extends AlertDialogBuilder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * Calls the parent, which sets the placeholder resource and then the label, and returns
         * this typed as Builder.
         */
        @Override
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setPositiveButton(text, listener);
            return this;
        }

        @Override
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            super.setNegativeButton(text, listener);
            return this;
        }
    }
}
