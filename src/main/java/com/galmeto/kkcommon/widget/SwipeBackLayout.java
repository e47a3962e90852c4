/*
 * Lets the first child be dragged sideways and reports a swipe when it is let go far enough.
 * onInterceptTouchEvent records the down point and takes the gesture once the horizontal move
 * passes the touch slop and beats the vertical one. onTouchEvent then moves the child by the
 * horizontal distance and reports progress to the listener. On release it puts the child back and
 * reports a swipe if the distance reached a quarter of the width. Both handlers do nothing while
 * pull-to-back is off.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Holds a page that the user can drag sideways to get to the next (drag to the left) or the
 * previous one (drag to the right). The page follows the finger; let go past a quarter of the
 * width, the swipe is reported and the page moves back, for the owner to show the other item.
 */
public class SwipeBackLayout extends FrameLayout {

    public enum DragDirectMode {
        HORIZONTAL
    }

    /** Which item a drag goes to: RIGHT the next, LEFT the previous. */
    public enum SwipeDirection {
        LEFT, RIGHT
    }

    public interface SwipeBackListener {
        /**
         * During a drag: how far, as a part of the distance that makes a swipe and as a part of
         * the width. Both are equal (0) once the page is back in place.
         */
        void onDragChanged(float fractionAnchor, float fractionScreen, SwipeDirection dragDirection);

        void onSwipeBack(SwipeDirection direction);
    }

    private DragDirectMode dragDirectMode = DragDirectMode.HORIZONTAL;
    private SwipeBackListener listener;
    /** Off, the page does not drag at all. */
    private boolean pullToBackEnabled = true;
    /** Off, the drag under way does not move the page (the owner has no item that way). */
    private boolean swipeEnabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * Set once a move counts as horizontal. The intercept returns it, so the rest of the gesture
     * goes to onTouchEvent; it is reset on DOWN and on release.
     */
    private boolean dragging;
    /**
     * Last direction reported; the release callbacks reuse it.
     */
    private SwipeDirection direction = SwipeDirection.RIGHT;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragDirectMode(DragDirectMode mode) {
        dragDirectMode = mode;
    }

    public void setOnSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    public void setEnablePullToBack(boolean enabled) {
        pullToBackEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullToBackEnabled) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The horizontal move must beat the vertical one, so vertical scrolling inside the
                // page stays with the child.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pullToBackEnabled) {
            return false;
        }
        View page = getChildCount() > 0 ? getChildAt(0) : null;
        // Measured from the DOWN recorded by either handler. For a DOWN event it is computed
        // before downX is updated and is not used.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Returning true keeps the gesture here when no child took the DOWN.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left (dx < 0) is RIGHT, the next item; a dx of exactly 0 counts
                // as LEFT.
                direction = dx < 0 ? SwipeDirection.RIGHT : SwipeDirection.LEFT;
                if (listener != null) {
                    // For a width of 400 the swipe distance is 100, so a dx of -50 reports 0.5 and
                    // 0.125; both fractions stop at 1.
                    listener.onDragChanged(fraction(dx, swipeDistance()), fraction(dx, getWidth()), direction);
                }
                if (page != null) {
                    // With swiping off the page stays in place, but the listener still hears about
                    // the drag.
                    page.setTranslationX(swipeEnabled ? dx : 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only an UP can swipe; a CANCEL always just puts the page back. For width 400 and
                // dx 120, 120 >= 100, so it is a swipe.
                boolean swiped = swipeEnabled && Math.abs(dx) >= swipeDistance()
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (page != null) {
                    page.setTranslationX(0);
                }
                dragging = false;
                if (listener != null) {
                    // Zero progress is reported before onSwipeBack, so the owner can undo any drag
                    // effect before handling the swipe.
                    listener.onDragChanged(0, 0, direction);
                    if (swiped) {
                        listener.onSwipeBack(direction);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private float swipeDistance() {
        // At least 1, so a zero width cannot make every release a swipe (|dx| >= 0 would always
        // hold).
        return Math.max(1, getWidth() / 4f);
    }

    private static float fraction(float dx, float of) {
        // A base of zero or less gives 0 instead of dividing by it.
        return of <= 0 ? 0 : Math.min(1f, Math.abs(dx) / of);
    }
}
