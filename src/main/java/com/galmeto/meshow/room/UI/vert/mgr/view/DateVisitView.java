/*
 * Limits show and hide to the date_area view, looked up on every call; before init, parent is
 * null, so both do nothing.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.meshow.room.R;

/**
 * The date room's visit view: its part of the room is the date area (the seats).
 */
public class DateVisitView extends BaseVisitView {

	@Override
	protected View getContentView() {
		return parent == null ? null : parent.findViewById(R.id.date_area);
	}
}
