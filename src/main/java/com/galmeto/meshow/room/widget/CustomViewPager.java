/*
 * Drives a ViewPager from a main-thread Handler. startScroll posts the runnable next, which moves
 * to the following item and reposts itself every duration ms for as long as scrolling is set;
 * stopScroll or detaching from the window removes it. A page-change listener installed in the
 * constructor forwards each selected position to the single CustomPageChangeListener. pageEnabled
 * gates both touch interception and touch handling, so with it off swipes are ignored while the
 * timed turns go on.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A banner pager: turns to the next page every duration ms while its scrolling runs, can have
 * swiping turned off, and tells a listener each page it shows.
 */
public class CustomViewPager extends ViewPager {

    /** Told the page shown; the other name is PageChangeListener.onPageChange. */
    public interface CustomPageChangeListener {
        void onPageChanged(CustomViewPager pager, int position);
    }

    /**
     * Lets a caller implement onPageChange alone; the default onPageChanged passes the same
     * position on to it.
     */
    public interface PageChangeListener extends CustomPageChangeListener {
        void onPageChange(CustomViewPager pager, int index);

        @Override
        default void onPageChanged(CustomViewPager pager, int position) {
            onPageChange(pager, position);
        }
    }

    /**
     * Bound to the main looper, so turns run on the UI thread whichever thread calls startScroll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomPageChangeListener listener;
    private long duration = 5000;
    private int viewCount;
    private boolean scrolling;
    private boolean pageEnabled = true;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // No turn is made with one page or none, or before an adapter is set; the runnable
            // still reposts itself below, so turning starts by itself once these hold.
            if (scrolling && viewCount > 1 && getAdapter() != null) {
                setCurrentItem(getCurrentItem() + 1);
            }
            // Removing before reposting keeps only one pending copy, even if startScroll has also
            // posted one.
            handler.removeCallbacks(this);
            if (scrolling) {
                handler.postDelayed(this, duration);
            }
        }
    };

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Installed once here; a later outside call to setOnPageChangeListener would replace it
        // and stop the forwarding.
        setOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (listener != null) {
                    listener.onPageChanged(CustomViewPager.this, position);
                }
            }
        });
    }

    public void setCustomPageChangeListener(CustomPageChangeListener listener) {
        this.listener = listener;
    }

    /** The number of real pages; turning stops when there is only one. */
    public void setViewCount(int viewCount) {
        // The default of 0 also stops turning, so the real count must be set for startScroll to
        // have any effect.
        this.viewCount = viewCount;
    }

    /** Milliseconds between two turns. */
    public void setDuration(long duration) {
        // Used from the next post on; a turn already posted keeps its old delay.
        this.duration = duration;
    }

    public void setAutoStartSwitch(boolean start) {
        if (start) {
            startScroll();
        } else {
            stopScroll();
        }
    }

    public void startScroll() {
        // Restarts the wait: any pending turn is dropped, and the first new one comes a full
        // duration later.
        scrolling = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, duration);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    /** Whether the user may swipe the pages. */
    public void setPageEnabled(boolean enabled) {
        this.pageEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With paging off both methods return false, so the pager neither takes touches from its
        // children nor handles them itself.
        return pageEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pageEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending turn is removed; scrolling stays true, so turning resumes only after a
        // later startScroll.
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
