package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager of banners that turns its pages by itself (every duration ms while scrolling) and tells
 * its listener of each new page; paging by hand can be turned off.
 */
public class CustomViewPager extends ViewPager {

    public interface CustomPageChangeListener {
        void onPageChanged(CustomViewPager pager, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CustomPageChangeListener listener;
    private long duration = 5000;
    private boolean pageEnabled = true;
    private boolean scrolling;
    private int viewCount;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (scrolling && getAdapter() != null && getAdapter().getCount() > 1) {
                setCurrentItem(getCurrentItem() + 1);
                handler.postDelayed(this, duration);
            }
        }
    };

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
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

    /** The time each page shows while scrolling. */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /** How many different pages there are (the adapter may repeat them). */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setPageEnabled(boolean enabled) {
        pageEnabled = enabled;
    }

    public void startScroll() {
        stopScroll();
        scrolling = true;
        handler.postDelayed(next, duration);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pageEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pageEnabled && super.onTouchEvent(event);
    }
}
