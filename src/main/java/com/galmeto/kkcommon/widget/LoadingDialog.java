/*
 * Inflates its layout with the dialog theme and finds the message view once. setMessage stores and
 * shows the text. In horizontal style, setProgress rewrites the view as that text followed by the
 * percentage.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * A small dialog with a spinner and one line of text, shown while a request runs.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_KKDialog);
        setContentView(R.layout.kk_loading_dialog);
        messageView = (TextView) findViewById(R.id.kk_loading_message);
    }

    /**
     * Kept apart from the view because setProgress rebuilds the shown text from it each time.
     */
    private CharSequence message;
    private int progressStyle;

    public void setMessage(CharSequence message) {
        this.message = message;
        messageView.setText(message);
    }

    /** ProgressDialog.STYLE_HORIZONTAL shows the progress after the message. */
    public void setProgressStyle(int style) {
        progressStyle = style;
    }

    /** The progress in percent. */
    public void setProgress(int percent) {
        if (progressStyle == android.app.ProgressDialog.STYLE_HORIZONTAL) {
            // "Uploading" with 40 shows "Uploading 40%", and with no message it shows " 40%". In
            // other styles the call does nothing.
            messageView.setText((message == null ? "" : message) + " " + percent + "%");
        }
    }
}
