/*
 * Tracks the seats panel's state in flags. Only b and x_ act on it, telling the callback to hide
 * or expand the panel.
 */
package com.galmeto.meshow.push.c;

import android.view.View;

import com.galmeto.meshow.push.presenter.PushCallbacks;

/**
 * The push room's mic seats panel: it steps aside while another panel is up (b) and comes back
 * when that goes (x_); the countdown's end (e) and the push's start (f) open it; in dance mode and
 * while paused it takes no taps.
 */
public class f {
    private final View rootView;
    private final PushCallbacks.HideCallback callback;
    private boolean keepPushAddress;
    private boolean aside;
    private boolean open;
    private boolean danceMode;
    private boolean paused;

    public f(View rootView, PushCallbacks.HideCallback callback) {
        this.rootView = rootView;
        this.callback = callback;
    }

    /** Whether the push address is kept when the push restarts. */
    public void a_(boolean keepPushAddress) {
        this.keepPushAddress = keepPushAddress;
    }

    /** Another panel came up: the seats step aside. */
    public void b() {
        // The aside flag makes repeated calls notify only once; a panel that was never opened is
        // marked aside without a callback.
        if (!aside) {
            aside = true;
            if (open && callback != null) {
                callback.onHidePanel();
            }
        }
    }

    /** The other panel went: the seats come back. */
    public void x_() {
        if (aside) {
            aside = false;
            // Expand fires only when the panel is open, matching the hide in b.
            if (open && callback != null) {
                callback.onExpand();
            }
        }
    }

    /** The countdown ended. */
    public void e() {
        // Nothing in this class sets open back to false, so once opened it stays open.
        open = true;
    }

    /** The push started. */
    public void f() {
        open = true;
    }

    public void setDanceMode(boolean danceMode) {
        this.danceMode = danceMode;
    }

    public void pauseOperation() {
        paused = true;
    }

    public void resumeOperation() {
        paused = false;
    }
}
