/*
 * Wraps a list and starts a refresh when a downward drag passes the touch slop while the list is
 * scrolled to its top. The detection sits only in onInterceptTouchEvent, which never takes the
 * touch, so the list keeps scrolling normally. The refreshing flag blocks any new start until
 * finishRefresh clears it and calls onEnd, or reset clears it without telling the handle.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/**
 * Holds a list (its first child) that refreshes when pulled down at its top: the update handle is
 * told the pull started and to update; finishRefresh ends it (onEnd). While a refresh runs, a new
 * pull starts none.
 */
public class PullToRefreshForList extends FrameLayout {

	public interface UpdateHandle {
		void onUpdate();

		void onStart();

		void onEnd();
	}

	private UpdateHandle handle;
	private boolean refreshing;
	/**
	 * Y of the last ACTION_DOWN; each move is measured against it.
	 */
	private float downY;
	private final int touchSlop;

	public PullToRefreshForList(Context context) {
		this(context, null);
	}

	public PullToRefreshForList(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setUpdateHandle(UpdateHandle handle) {
		this.handle = handle;
	}

	/** The tip told of the list while it refreshes (its description); null for none. */
	public void setTipText(CharSequence text) {
		setContentDescription(text);
	}

	public void finishRefresh() {
		if (refreshing) {
			refreshing = false;
			if (handle != null) {
				handle.onEnd();
			}
		}
	}

	/** Forgets a refresh under way without telling the handle. */
	public void reset() {
		refreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE
				&& event.getY() - downY > touchSlop && atTop() && !refreshing) {
			// The flag is set before the handle is called, so a move during onStart or onUpdate
			// cannot start a second refresh.
			refreshing = true;
			if (handle != null) {
				handle.onStart();
				handle.onUpdate();
			}
		}
		// Always false: the gesture is only watched, so the child list still gets every event.
		return false;
	}

	private boolean atTop() {
		// Only an AbsListView as the first child can be at the top; any other child never starts a
		// refresh.
		if (getChildCount() == 0 || !(getChildAt(0) instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) getChildAt(0);
		// An empty list counts as at the top. Otherwise item 0 must be the first visible row, and
		// its top must not sit above the top padding.
		return list.getChildCount() == 0
				|| (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
	}
}
