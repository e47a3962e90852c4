/*
 * Watches touches on its first child. onInterceptTouchEvent takes over a downward drag that starts
 * with the list at its top, and onTouchEvent ends the pull on release or cancel. While updating is
 * true no new pull can start, so onRefreshComplete must be called after each update.
 */
package com.galmeto.meshow.main.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds a list; pulling the list down from its top by more than a threshold and letting go asks
 * the update handle for an update (onUpdate), after onPullStart when the pull begins and
 * onPullEnd when it ends. onRefreshComplete ends the update.
 */
public class PullToRefresh extends FrameLayout {

    /** What a pull asks for. The pull's start and end have two names each. */
    public interface UpdateHandle {
        void onUpdate();

        default void onPullStart() {
            onStart();
        }

        default void onStart() {
        }

        default void onPullEnd() {
            onStop();
        }

        default void onStop() {
        }
    }

    private UpdateHandle handle;
    private float downY;
    private boolean pulling;
    private boolean updating;
    private final int threshold;

    public PullToRefresh(Context context) {
        this(context, null);
    }

    public PullToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With a touch slop of 16 px the threshold is 128 px. A pull starts after more than 32 px
        // (the integer threshold / 4) of downward drag, and asks for an update when released past
        // 128 px.
        threshold = ViewConfiguration.get(context).getScaledTouchSlop() * 8;
    }

    public void setUpdateHandle(UpdateHandle handle) {
        this.handle = handle;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void onRefreshComplete() {
        updating = false;
    }

    private boolean atTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child instanceof AbsListView) {
            AbsListView list = (AbsListView) child;
            // An empty list counts as being at the top, and so does any first child that is not an
            // AbsListView.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !pulling && !updating
                && ev.getY() - downY > threshold / 4 && atTop()) {
            // Once pulling starts, the gesture stays intercepted until it ends; the next
            // ACTION_DOWN resets it.
            pulling = true;
            if (handle != null) {
                handle.onPullStart();
            }
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (pulling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pulling = false;
            if (handle != null) {
                handle.onPullEnd();
                // A cancel only ends the pull. An update needs a release past the full threshold
                // and a handle to ask.
                if (action == MotionEvent.ACTION_UP && ev.getY() - downY > threshold) {
                    updating = true;
                    handle.onUpdate();
                }
            }
        }
        return pulling || super.onTouchEvent(ev);
    }
}
