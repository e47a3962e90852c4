/*
 * Posts a delayed runnable on a main-thread handler and uses a flag to track whether one is
 * pending, so the listener's refresh runs on the UI thread.
 */
package com.galmeto.meshow.push.c;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.push.presenter.PushCallbacks;

/**
 * The push room's refresh: B_() asks the listener for a refresh once a while has passed since the
 * last; f() stops it when the room goes.
 */
public class j {
    /**
     * 60 * 1000 ms, one minute between scheduling and the refresh.
     */
    private static final long INTERVAL = 60 * 1000L;
    private final KKRoomActivity activity;
    private final PushCallbacks.d listener;
    private final View rootView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean scheduled;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            // Cleared before the listener is called, so the listener can call B_ again to schedule
            // the next refresh.
            scheduled = false;
            if (listener != null) {
                listener.a();
            }
        }
    };

    public j(KKRoomActivity activity, PushCallbacks.d listener, View rootView) {
        this.activity = activity;
        this.listener = listener;
        this.rootView = rootView;
    }

    /** Schedules the next refresh, unless one waits. */
    public void B_() {
        // A second call while one is pending adds nothing, so refreshes never stack.
        if (!scheduled) {
            scheduled = true;
            handler.postDelayed(refresh, INTERVAL);
        }
    }

    /** Stops the refreshes. */
    public void f() {
        // Removing the pending runnable and clearing the flag lets B_ start a new cycle later.
        handler.removeCallbacks(refresh);
        scheduled = false;
    }
}
