/*
 * A single Runnable is posted on a main-looper Handler. start removes any pending post before
 * posting again, so calling start twice restarts the wait rather than firing twice. cancel removes
 * the pending post, and calling it when nothing is pending does nothing.
 */
package com.galmeto.meshow.room.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Waits a time (ms) on the main thread, then tells its listener once (onTimeUp, which is onEnd);
 * cancel stops it before then.
 */
public class CountdownTimer {

    /** Told when the time is up; a listener names it either way. */
    public interface CountdownListener {
        /**
         * The timer only ever calls onTimeUp; a listener that overrides it replaces the call to
         * onEnd.
         */
        default void onTimeUp() {
            onEnd();
        }

        default void onEnd() {
        }
    }

    /**
     * The main looper makes the listener run on the UI thread, whichever thread calls start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long millis;
    private CountdownListener listener;
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            // A listener that is null or never set makes the time-up silent. The listener is read
            // when the time runs out, so setting it after start still works.
            if (listener != null) {
                listener.onTimeUp();
            }
        }
    };

    public CountdownTimer(long millis) {
        this.millis = millis;
    }

    public void setListener(CountdownListener listener) {
        this.listener = listener;
    }

    /** Starts (again) from the full time. */
    public void start() {
        handler.removeCallbacks(timeUp);
        handler.postDelayed(timeUp, millis);
    }

    public void cancel() {
        handler.removeCallbacks(timeUp);
    }
}
