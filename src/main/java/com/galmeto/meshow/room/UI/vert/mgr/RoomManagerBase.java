package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomDelegateHolder;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;

/**
 * A manager of a room's ranking popup: the room's view and screen, the room it is in and its
 * actor; it shows (showRankDialog) and closes (dismissDialog) the popup, and tells the listener.
 */
public abstract class RoomManagerBase extends BaseRoomManager {
	protected Context context;
	protected View rootView;
	protected RoomInfo roomInfo;
	protected PkRoomHost.GuestRankListener rankListener;
	protected final RoomDelegateHolder roomHolder;
	protected final android.os.Handler handler = uiHandler;

	public RoomManagerBase(View view, Context context, PkRoomHost.GuestRankListener listener, RoomDelegateHolder roomHolder) {
		this.rootView = view;
		this.context = context;
		this.rankListener = listener;
		this.roomHolder = roomHolder;
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;
	}

	/** The room has a new actor (null: none yet). */
	public void onNewActor(UserInfo actor) {
	}

	public abstract void showRankDialog();

	public abstract void dismissDialog();

	/** The ranking should be fetched again. */
	public void onRefresh() {
	}
}
