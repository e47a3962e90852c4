/*
 * Sets up an alert dialog with a fixed title, the given message or a default one, and a single
 * acknowledgement button.
 */
package com.galmeto.meshow.room.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.galmeto.pdb.R;

/**
 * Tells the user a red packet (hongbao) came: the message given, or the plain notice when it is
 * null.
 */
public class HongbaoDialog extends AlertDialog {

    public HongbaoDialog(Context context, String message) {
        super(context);
        setTitle(R.string.kk_hongbao_title);
        // TextUtils.isEmpty covers both null and "", so either one shows the default notice.
        setMessage(TextUtils.isEmpty(message) ? context.getString(R.string.kk_hongbao_message) : message);
        // With a null click listener, the button only dismisses the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.kk_know), (DialogInterface.OnClickListener) null);
    }
}
