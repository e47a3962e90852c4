/*
 * Shows the login choices in a bottom-sheet dialog. show builds the Dialog on its first call: full
 * width, wrap height, pinned to the bottom. It wires one shared click listener to the seven
 * buttons, and the listener maps the clicked view id to the matching listener method. Later calls
 * show the same dialog again. dismiss hides it only while it is showing.
 */
package com.galmeto.meshow.account;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.galmeto.pdb.R;

/**
 * The panel of every way to log in (WeChat, QQ, phone, Weibo, Alipay, KK account) over the login
 * screen. Each choice is handed to the listener; the panel stays open until dismissed.
 */
public class MoreLoginDialog {

    public interface MoreLoginListener {
        void onWeChatClick(View v);

        void onQqClick(View v);

        void onPhoneClick(View v);

        void onMicroblogClick(View v);

        void onAlipayClick(View v);

        void onKkClick(View v);

        void onCloseClick(View v);
    }

    private final Context context;
    /**
     * Read at click time, so it can be set or replaced after show; while it is null, clicks are
     * ignored.
     */
    private MoreLoginListener listener;
    /** Built by show(); null before. */
    public Dialog dialog;

    public MoreLoginDialog(Context context) {
        this.context = context;
    }

    public void setListener(MoreLoginListener listener) {
        this.listener = listener;
    }

    public void show() {
        // Built once; later calls reuse the same dialog and its click wiring.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.Theme_KKDialog);
            dialog.setContentView(R.layout.kk_more_login_dialog);
            Window window = dialog.getWindow();
            // getWindow can return null, in which case the default size and position are kept.
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // Ids outside the chain below do nothing; only the seven ids wired after this
                    // reach the listener.
                    int id = v.getId();
                    if (id == R.id.kk_more_login_wechat) {
                        listener.onWeChatClick(v);
                    } else if (id == R.id.kk_more_login_qq) {
                        listener.onQqClick(v);
                    } else if (id == R.id.kk_more_login_phone) {
                        listener.onPhoneClick(v);
                    } else if (id == R.id.kk_more_login_weibo) {
                        listener.onMicroblogClick(v);
                    } else if (id == R.id.kk_more_login_alipay) {
                        listener.onAlipayClick(v);
                    } else if (id == R.id.kk_more_login_kk) {
                        listener.onKkClick(v);
                    } else if (id == R.id.kk_more_login_close) {
                        listener.onCloseClick(v);
                    }
                }
            };
            int[] ids = {R.id.kk_more_login_wechat, R.id.kk_more_login_qq, R.id.kk_more_login_phone,
                    R.id.kk_more_login_weibo, R.id.kk_more_login_alipay, R.id.kk_more_login_kk,
                    R.id.kk_more_login_close};
            for (int id : ids) {
                // Each id must exist in kk_more_login_dialog, since a null from findViewById would
                // throw NullPointerException here.
                dialog.findViewById(id).setOnClickListener(click);
            }
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing before show, while dialog is null, or when the dialog is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
