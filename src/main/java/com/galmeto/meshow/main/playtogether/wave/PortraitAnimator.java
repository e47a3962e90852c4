/*
 * start schedules run on the main looper 3 seconds later. It first removes any earlier schedule,
 * so a double start does not run twice. run shifts the view's first shown user by one and
 * reschedules itself.
 */
package com.galmeto.meshow.main.playtogether.wave;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.widget.PortraitThreeView;

/**
 * Moves a PortraitThreeView on by one user every 3 seconds while it runs, so that all of its
 * users come round in turn.
 */
public class PortraitAnimator implements Runnable {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PortraitThreeView view;
    private int first;

    public PortraitAnimator(PortraitThreeView view) {
        this.view = view;
    }

    public void start() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, 3000);
    }

    public void stop() {
        handler.removeCallbacks(this);
    }

    public void release() {
        stop();
        view = null;
    }

    @Override
    public void run() {
        // With three users or fewer, all are already shown, so run returns without rescheduling.
        // With 5 users, first cycles 1, 2, 3, 4, 0.
        if (view == null || view.getUserCount() <= 3) {
            return;
        }
        first = (first + 1) % view.getUserCount();
        view.showFrom(first);
        handler.postDelayed(this, 3000);
    }
}
