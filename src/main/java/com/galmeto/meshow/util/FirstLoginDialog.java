/*
 * A plain one-button alert whose show also sets the shown flag in AppConfig, so callers can check
 * that flag before showing it again.
 */
package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.pdb.R;

/**
 * The welcome shown on the first login of a channel's users, once: showing it marks it shown.
 */
public class FirstLoginDialog extends AlertDialog {

    public FirstLoginDialog(Context context) {
        super(context);
        setTitle(R.string.kk_first_login_title);
        setMessage(context.getString(R.string.kk_first_login_message));
        // With a null listener, the button only dismisses the dialog.
        setButton(BUTTON_POSITIVE, context.getString(R.string.kk_know), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // Set after super.show() and only when show runs; building the dialog without showing it
        // sets nothing.
        AppConfig.getInstance().setFirstLoginDialogShown(true);
    }
}
