/*
 * Presents room info in the view that createView returns, and a subclass can change that view by
 * overriding createInfoView.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseVertView;
import com.galmeto.meshow.room.UI.vert.mgr.view.InfoView;

/**
 * A presenter of the room's info (a user card of the room): its view is an info view, kept as
 * contentView.
 */
public class UserCardManager extends RoomVisitManager<BaseVertView> implements TopLineManager {
	protected BaseVertView contentView;

	public UserCardManager(RoomHost roomHost, Context context, View rootView, PkRoomHost.RoomVisitListener listener) {
		super(roomHost, context, rootView, listener);
		// Copies RoomVisitManager's view field once; if view is replaced later, contentView still
		// holds this first value.
		contentView = view;
	}

	/** The info view that createView gives. */
	protected InfoView createInfoView() {
		return new InfoView();
	}

	@Override
	protected BaseVertView createView() {
		return createInfoView();
	}
}
