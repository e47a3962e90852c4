/*
 * Top info panel of the portrait room. Its InfoView gets two click listeners, which call the room
 * action's onPanelClick and onPanelOpen. Fresh room info is written into the view on the main
 * thread, and showing or hiding the manager shows or hides the view.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.VertRoomFragment;
import com.galmeto.meshow.room.UI.vert.mgr.view.InfoView;

/**
 * The portrait room's top panel: the actor's name and portrait and the audience count, as the
 * room server last told them. A tap on the panel opens the actor's card, a tap on the portrait
 * the actor's profile.
 */
public class ControlManager extends ViewInfoManager {

	public ControlManager(RoomController roomController, Context context, View rootView, final VertRoomFragment.RoomPanelAction action) {
		super(roomController, context, rootView, action);
		((InfoView) contentView).setListeners(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onPanelClick();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.onPanelOpen();
			}
		});
	}

	@Override
	public void onRoomInfo(final RoomInfo info) {
		// super keeps the base chain going before the view is updated.
		super.onRoomInfo(info);
		runUI(new Runnable() {
			@Override
			public void run() {
				((InfoView) contentView).setRoomInfo(info);
			}
		});
	}

	@Override
	public void onShow() {
		showView();
	}

	@Override
	public void onHide() {
		hideView();
	}
}
