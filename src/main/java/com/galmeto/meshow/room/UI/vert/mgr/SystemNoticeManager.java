/*
 * Turns system notices into toasts over the fragment's activity. The three entry points a, b and c
 * all route to the same show method, so every kind of notice is displayed the same way.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.galmeto.kkcommon.net.message.parser.SystemMessageParser;
import com.galmeto.kkcommon.util.CommonUtils;

/** The push room's system notices (the room server's 30000001), shown over the room of the fragment. */
public class SystemNoticeManager extends BaseRoomManager {
    private final Fragment fragment;

    public SystemNoticeManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /** The room's socket listener calls in on the socket's thread: the toast shows on the UI thread. */
    private void show(final SystemMessageParser notice) {
        // Read at call time: once the fragment is detached, getActivity returns null and the
        // notice is dropped.
        final Activity activity = fragment.getActivity();
        // A null notice or an empty message is dropped as well, so a blank toast never shows.
        if (notice != null && activity != null && !TextUtils.isEmpty(notice.getMessage())) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(activity, notice.getMessage());
                }
            });
        }
    }

    public void a(SystemMessageParser notice) {
        show(notice);
    }

    public void b(SystemMessageParser notice) {
        show(notice);
    }

    public void c(SystemMessageParser notice) {
        show(notice);
    }
}
