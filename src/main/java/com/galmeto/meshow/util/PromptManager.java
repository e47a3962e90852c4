/*
 * Keeps the last dialog it built, so show can skip while one is still up; once that one is
 * dismissed, the next show builds a new one.
 */
package com.galmeto.meshow.util;

import android.app.AlertDialog;
import android.content.Context;

import com.galmeto.pdb.R;

/**
 * The "play together" prompt on the main screen: one dialog at a time.
 */
public class PromptManager {

    private final Context context;
    private AlertDialog dialog;

    public PromptManager(Context context) {
        this.context = context;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show() {
        // Repeated calls do not stack a second copy on top of the first.
        if (isShowing()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.kk_play_together_title)
                .setMessage(R.string.kk_play_together_message)
                .setPositiveButton(R.string.kk_know, null)
                .create();
        dialog.show();
    }
}
