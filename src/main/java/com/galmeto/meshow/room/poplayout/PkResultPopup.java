/*
 * Builder inflates a dialog with a list container and adds one text row per ranked user, formatted
 * from nickname, ranking and integral. Call create first, then setRankList and show. setRankList
 * and show use fields that only create assigns. isShowing and dismiss also work on a Builder that
 * was never created, because they treat a null dialog as not showing.
 */
package com.galmeto.meshow.room.poplayout;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

/**
 * A PK's result over the room: each actor of the PK as the ladder has them after it (their place
 * and points), until its button closes it.
 */
public class PkResultPopup {

    public static class Builder {
        private final Context context;
        private Dialog dialog;
        private LinearLayout list;

        /** The result of the room's PK (the room and its handler are not needed to show it). */
        public Builder(Context context, RankFetcher room, Handler handler) {
            this.context = context;
        }

        public Builder create() {
            // The layout is inflated without a parent, so its root's own layout_ attributes are
            // not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.kk_pk_result_popup, null);
            list = (LinearLayout) view.findViewById(R.id.pk_result_list);
            view.findViewById(R.id.pk_result_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button goes through dismiss, which does nothing when the dialog is
                    // not showing.
                    dismiss();
                }
            });
            dialog = new Dialog(context, R.style.Theme_KKDialog);
            dialog.setContentView(view);
            return this;
        }

        public Builder setRankList(ArrayList<PkRankUser> users) {
            // Rows from an earlier call are removed first, so a second call replaces the list
            // instead of appending to it. An empty list leaves the container blank.
            list.removeAllViews();
            for (PkRankUser user : users) {
                // With attachToRoot false, the row gets the list's layout params but is not
                // attached yet. The explicit addView below adds it exactly once.
                TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.kk_pk_result_item, list, false);
                // The string's placeholders receive nickname, ranking and integral in that order.
                // For example, a user ranked 2 with 150 points fills them with the name, 2 and
                // 150.
                row.setText(context.getString(R.string.kk_pk_result_row, user.nickname, user.ranking, user.integral));
                list.addView(row);
            }
            return this;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        public void show() {
            dialog.show();
        }

        public void dismiss() {
            if (isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
