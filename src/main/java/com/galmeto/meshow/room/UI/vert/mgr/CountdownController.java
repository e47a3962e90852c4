/*
 * Shows a second-by-second countdown driven by a main-looper Handler. Each tick writes the count
 * into the layout when it is a TextView, pops the animation view, decrements the count and
 * reschedules itself one second later. When the count reaches zero, the text is cleared, the
 * listener is told once, and the loop stops.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The big countdown over the room (a PK's last seconds): the layout's text shows the seconds left,
 * one a second, each number popping in on the animation view; at zero the listener hears onFinish.
 * It never counts from more than max.
 */
public class CountdownController {

    public interface CountdownListener {
        void onFinish();
    }

    private final View layout;
    private final ImageView animView;
    private final CountdownListener listener;
    private final int max;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: setCountdown(3) followed by startLive shows 3, 2 and 1 one second apart;
            // the fourth tick, at three seconds, clears the text and calls onFinish without
            // rescheduling.
            if (count <= 0) {
                if (layout instanceof TextView) {
                    ((TextView) layout).setText(null);
                }
                if (listener != null) {
                    listener.onFinish();
                }
                return;
            }
            if (layout instanceof TextView) {
                ((TextView) layout).setText(String.valueOf(count));
            }
            if (animView != null) {
                // Scales from 1.5 down to 1 around the view's centre over 300 ms, so each number
                // shrinks into place.
                ScaleAnimation pop = new ScaleAnimation(1.5f, 1f, 1.5f, 1f,
                        ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                pop.setDuration(300);
                animView.startAnimation(pop);
            }
            count--;
            handler.postDelayed(this, 1000);
        }
    };

    public CountdownController(Context context, View layout, ImageView animView, CountdownListener listener, int max) {
        this.layout = layout;
        this.animView = animView;
        this.listener = listener;
        this.max = max;
    }

    /** The seconds to count down from (at most max). */
    public void setCountdown(int seconds) {
        // Capped at max, so with max 5, setCountdown(10) counts from 5. A value of 0 or less is
        // kept as given and makes startLive fall back to max.
        count = Math.min(seconds, max);
    }

    /** Starts counting down now (from max when no count was set: the seconds before a show starts). */
    public void startLive() {
        // Removing the pending tick first keeps two loops from running at once when startLive is
        // called again.
        handler.removeCallbacks(tick);
        if (count <= 0) {
            count = max;
        }
        tick.run();
    }

    public void release() {
        handler.removeCallbacks(tick);
    }
}
