/*
 * Builds and shows a TipDialog with the default title, the bind-phone guide message and a single
 * confirm button with no click listener of its own. Each showDialog call builds a new dialog.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.room.R;

/**
 * A room's guide dialog: of type -1, the guide to bind a phone (shown once, before a user with
 * nothing bound sends a red packet).
 */
public class RoomDialog {
    private final Context context;

    public RoomDialog(Context context, int type, long roomId) {
        this.context = context;
    }

    public void showDialog() {
        new TipDialog.AlertDialogBuilder(context).setTitle(ResourceUtil.getDefaultTitle())
                .setMessage(R.string.kk_room_bind_phone_guide)
                .setPositiveButton(R.string.kk_room_guide_ok, null)
                .show();
    }
}
