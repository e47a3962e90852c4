/*
 * A ScrollView with vertical fading edges. smoothScroll animates scrollY down by dy over the given
 * duration, never past the bottom. The listener is called when the animation ends.
 */
package com.galmeto.game.room.vr.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The danmaku's scroll view: its edges fade, and it scrolls on by a line at a time, telling when
 * the scroll is over.
 */
public class FadingScrollView extends ScrollView {

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalFadingEdgeEnabled(true);
    }

    /**
     * Scrolls down by dy in duration ms, once what was just added is laid out (no further than the
     * end); the listener is told when the scroll is over.
     */
    public void smoothScroll(int dx, final int dy, final int duration, final OnScrollEndListener listener) {
        // The scroll is posted, so the bounds are measured after the current message finishes
        // rather than at call time.
        post(new Runnable() {
            @Override
            public void run() {
                // The end is the child's height minus the view's height, and 0 with no child or
                // short content. For example, with a child of 900, a view of 300, scrollY 500 and
                // dy 200, the target is min(600, 700) = 600.
                int end = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - getHeight());
                ObjectAnimator scroll = ObjectAnimator.ofInt(FadingScrollView.this, "scrollY", getScrollY(),
                        Math.min(end, getScrollY() + dy));
                scroll.setDuration(duration);
                scroll.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // onAnimationEnd also fires when the animator is cancelled, so the
                        // listener is told either way. The listener must not be null.
                        listener.onScrollEnd();
                    }
                });
                scroll.start();
            }
        });
    }
}
