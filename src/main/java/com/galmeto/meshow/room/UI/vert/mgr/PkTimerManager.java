/*
 * Holds the push room's PK timer flag, along with the view, activity and listener it was built
 * with. e() acts only while the timer runs: it clears the flag first and then tells the listener
 * through a(), so a repeat call does nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/** The push room's PK timer: reset (e) when the mic panel resets; the listener hears it end. */
public class PkTimerManager extends BaseRoomManager {
    private final View rootView;
    private final KKRoomActivity activity;
    private final PushRoomListeners.av listener;
    private final boolean isViewer;
    private boolean running;

    public PkTimerManager(View rootView, KKRoomActivity activity, PushRoomListeners.av listener, boolean isViewer) {
        this.rootView = rootView;
        this.activity = activity;
        this.listener = listener;
        this.isViewer = isViewer;
    }

    /** Stops the timer. */
    public void e() {
        if (running) {
            running = false;
            if (listener != null) {
                listener.a();
            }
        }
    }
}
