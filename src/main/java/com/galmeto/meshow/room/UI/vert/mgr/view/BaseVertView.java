/*
 * Stores the root and the listener that init receives, and shows or hides whatever getContentView
 * returns, which subclasses override to pick a part of the root. show and hide skip a null content
 * view, so they do nothing before init or after release.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

/**
 * A VertView over one part of the room's layout: the room's root and the listener it was given;
 * show and hide change the visibility of the root's part (subclasses say which by getContentView).
 */
public class BaseVertView implements VertView {
	protected View parent;
	protected RoomCallbacks.RoomVisitListener callback;

	@Override
	public void init(View parent, RoomCallbacks.RoomVisitListener callback) {
		this.parent = parent;
		this.callback = callback;
	}

	/** The part of the layout this view shows; the whole root unless a subclass names a part. */
	protected View getContentView() {
		// Every call goes through this method, so a subclass that overrides it can look its part
		// up afresh or return a view it kept.
		return parent;
	}

	@Override
	public void show() {
		if (getContentView() != null) {
			getContentView().setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void hide() {
		if (getContentView() != null) {
			getContentView().setVisibility(View.GONE);
		}
	}

	@Override
	public void release() {
		// After this, show and hide of the base view are no-ops, because the content view is null.
		parent = null;
		callback = null;
	}
}
