/*
 * Queues gift animations and feeds them to the static GiftPlayCenter engine one at a time. addGift
 * appends to a FIFO queue and calls next. next starts the head of the queue only when nothing
 * plays and the player is neither paused nor hidden, then schedules endCurrent PLAY_MILLIS later.
 * endCurrent stops the engine, runs the gift's onEnd and calls next again, which chains the queue.
 * dismissCurrent ends a gift early through the same path. stopPlaying and clear stop the engine
 * without running onEnd.
 */
package com.galmeto.kkcommon.room.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.GiftAnimationType;
import org.cocos2dx.lib.GiftPlayCenter;

import java.util.LinkedList;

/**
 * Plays the room's gift animations through the gift engine (GiftPlayCenter) over the room's canvas
 * view, one at a time: a gift that comes while another plays waits its turn. Each plays for
 * PLAY_MILLIS; while paused or not shown, gifts wait.
 */
public class GiftPlayer {
    /** How long one gift's animation holds the canvas. */
    static final long PLAY_MILLIS = 3000;
    /** The gift type whose animation is a package (a zip of frames). */
    private static final int TYPE_PACKAGE = 6;

    /**
     * Bound to the main looper, so endCurrent always runs on the main thread when it fires from
     * the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GiftBean> queue = new LinkedList<GiftBean>();
    private final RelativeLayout canvasView;
    /**
     * The gift that plays now; while it is non-null, next leaves the queue waiting.
     */
    private GiftBean current;
    private boolean paused;
    /**
     * Starts as true, so gifts play from construction until setShowing(false) or pause.
     */
    private boolean showing = true;

    /** A gift animation to play: its kind, how many gifts, their total price and the resource. */
    public static class GiftBean {
        final GiftAnimationType type;
        final int count;
        final long totalPrice;
        final String url;
        final Runnable onEnd;

        public GiftBean(GiftAnimationType type, int count, long totalPrice, String url, Runnable onEnd) {
            this.type = type;
            this.count = count;
            this.totalPrice = totalPrice;
            this.url = url;
            this.onEnd = onEnd;
        }
    }

    private final Runnable endCurrent = new Runnable() {
        @Override
        public void run() {
            // current is cleared before onEnd runs, so a gift added by onEnd starts at once; the
            // next call after it then finds current set and returns.
            GiftBean ended = current;
            current = null;
            GiftPlayCenter.stop();
            if (ended != null && ended.onEnd != null) {
                ended.onEnd.run();
            }
            // Starts the next waiting gift, or does nothing while the player is paused or hidden.
            next();
        }
    };

    public GiftPlayer(Context context, RelativeLayout canvasView, int width, int height, int showNum,
                      GiftPlayCenter.ViewModel model) {
        this.canvasView = canvasView;
        // Only the view model's ordinal reaches the engine; the canvas view is kept for next.
        GiftPlayCenter.initManager(model.ordinal());
    }

    /** The engine's kind of animation for a gift type: a package for type 6, a gif otherwise. */
    public static GiftAnimationType getAnimationType(int giftType) {
        // For example, -1 gives UNKNOWN, 6 gives ZIP, and 0 or 3 give GIF.
        if (giftType < 0) {
            return GiftAnimationType.UNKNOWN;
        }
        return giftType == TYPE_PACKAGE ? GiftAnimationType.ZIP : GiftAnimationType.GIF;
    }

    /** Plays count gifts of totalPrice from the resource at url; onEnd runs when it has played. */
    public void play(GiftAnimationType type, int count, long totalPrice, String url, Runnable onEnd) {
        addGift(new GiftBean(type, count, totalPrice, url, onEnd));
    }

    public void addGift(GiftBean gift) {
        queue.add(gift);
        // The gift plays at once if nothing plays and the player is neither paused nor hidden;
        // otherwise it waits its turn in FIFO order.
        next();
    }

    private void next() {
        // Each of these conditions keeps the queue waiting; a gift that is playing is never cut
        // short here.
        if (current != null || paused || !showing || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        // A null canvas is tolerated: the engine still plays, and nothing is made visible.
        if (canvasView != null) {
            canvasView.setVisibility(View.VISIBLE);
        }
        GiftPlayCenter.play(current.type, current.url, current.count);
        // The end comes from this timer alone, so each gift holds the canvas for PLAY_MILLIS (3000
        // ms).
        handler.postDelayed(endCurrent, PLAY_MILLIS);
    }

    public boolean isPlaying() {
        return current != null;
    }

    /** Ends the animation that plays; the next waiting one starts. */
    public void dismissCurrent() {
        if (current != null) {
            // Removing the scheduled run first keeps endCurrent from running twice for the same
            // gift.
            handler.removeCallbacks(endCurrent);
            // Runs synchronously, so onEnd runs and the next gift starts before this method
            // returns.
            endCurrent.run();
        }
    }

    /** Drops the waiting gifts and ends the one that plays. */
    public void clear() {
        queue.clear();
        // The queue is already empty, so nothing is left to start afterwards.
        stopPlaying();
    }

    /** Ends the animation that plays; waiting gifts stay. */
    public void stopPlaying() {
        // The stopped gift's onEnd does not run and next is not called, so waiting gifts start
        // only on a later addGift or setShowing(true).
        handler.removeCallbacks(endCurrent);
        if (current != null) {
            current = null;
            GiftPlayCenter.stop();
        }
    }

    /** Gifts wait from now until shown again. */
    public void pause() {
        // The gift that plays goes on to its end; only the next start is held back.
        paused = true;
    }

    /** The canvas shows (gifts play) or is hidden (they wait). */
    public void setShowing(boolean showing) {
        this.showing = showing;
        // Hiding neither stops the current gift nor drops the queue; showing also clears a pause.
        if (showing) {
            paused = false;
            next();
        }
    }

    public void stopSound() {
        GiftPlayCenter.hasSound(false);
    }

    public void release() {
        clear();
        // After clear has removed the end timer, this also drops any other work posted on this
        // handler.
        handler.removeCallbacksAndMessages(null);
    }
}
