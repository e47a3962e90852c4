/*
 * BaseVertView implements this interface by keeping init's arguments and clearing them in release.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

/**
 * The view of a portrait room presenter (AbstractVertPresenter): it finds its views under the
 * room's root, and shows, hides and lets go of them.
 */
public interface VertView {
	void init(View parent, RoomCallbacks.RoomVisitListener callback);

	void show();

	void hide();

	void release();
}
