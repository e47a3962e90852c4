/*
 * A one-button alert titled with the app name, whose show also records in AppSettings that the
 * tease was shown.
 */
package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.meshow.AppSettings;
import com.galmeto.pdb.R;

/**
 * The server's reminder text (tease) for logged-in users, shown once: showing it marks it shown.
 */
public class TeaseRemindDialog extends AlertDialog {

    public TeaseRemindDialog(Context context) {
        super(context);
        setTitle(R.string.app_name);
        // The text is read once, when the dialog is built; a later config change does not update
        // it.
        setMessage(ConfigManager.getInstance().getConfig().getTeaseText());
        setButton(BUTTON_POSITIVE, context.getString(R.string.kk_know), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void show() {
        super.show();
        // Set only when show runs, after the dialog is up.
        AppSettings.getInstance().setTeaseShown(true);
    }
}
