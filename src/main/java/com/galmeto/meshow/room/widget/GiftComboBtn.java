/*
 * Runs a combo countdown on a main-thread Handler. start and reset both cancel any pending finish
 * runnable, set waiting and post finish after duration ms. While waiting, a click goes to
 * onComboClick. The finish runnable clears waiting and calls onComboFinish. Detaching while
 * waiting clears the flag, removes the runnable and calls onComboCancel instead. A click does not
 * restart the wait by itself, so the listener must call reset to extend the combo.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * The combo button: once started it waits its duration for a tap; each tap sends the gift again
 * (onComboClick) and the owner resets the wait; when the wait runs out the combo is over
 * (onComboFinish). Taken off the screen while waiting, the combo is cancelled (onComboCancel).
 */
public class GiftComboBtn extends TextView {

    public interface ComboListener {
        void onComboClick();

        void onComboFinish();

        void onComboCancel();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long duration = 3000;
    private ComboListener listener;
    /**
     * True from start or reset until the wait ends or the view is detached; clicks outside that
     * span are ignored.
     */
    private boolean waiting;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            // Cleared before the callback, so a click during or after onComboFinish is not passed
            // on.
            waiting = false;
            if (listener != null) {
                listener.onComboFinish();
            }
        }
    };

    public GiftComboBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waiting && listener != null) {
                    listener.onComboClick();
                }
            }
        });
    }

    /** How long the button waits for a tap. */
    public GiftComboBtn setDuration(long duration) {
        // Used by the next start or reset; a wait already running keeps its old length.
        this.duration = duration;
        return this;
    }

    /** The colour of the button's text while it waits. */
    public GiftComboBtn setFrontColor(int color) {
        setTextColor(color);
        return this;
    }

    public void setListener(ComboListener listener) {
        this.listener = listener;
    }

    /** Starts waiting for taps. */
    public void start() {
        reset();
    }

    /** Waits the whole duration again from now. */
    public void reset() {
        // Dropping the pending finish first means each tap within the wait moves the end later
        // instead of ending the combo early.
        handler.removeCallbacks(finish);
        waiting = true;
        handler.postDelayed(finish, duration);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an unfinished combo is cancelled; once onComboFinish has run, detaching calls
        // nothing.
        if (waiting) {
            waiting = false;
            handler.removeCallbacks(finish);
            if (listener != null) {
                listener.onComboCancel();
            }
        }
    }
}
