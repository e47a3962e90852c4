/*
 * Builds the audio room's managers from the fragment in kk_room_container, and implements
 * RoomManager by forwarding every call to that fragment's room delegate.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.base.BaseRoomFragment;

/**
 * The managers of a room screen of the second room base (the audio room), the room screen's
 * fragment being the one in its room container; as the room (RoomManager) it hands on to the room
 * screen's activity.
 */
public class VertRoomManager extends VertRoomManager2 implements RoomManager {

	public VertRoomManager(Context context, View roomView) {
		// The context must be a FragmentActivity, the view a ViewGroup, and the fragment in
		// kk_room_container a BaseRoomFragment; otherwise one of the casts throws.
		super((ViewGroup) roomView, (BaseRoomFragment) ((FragmentActivity) context).getSupportFragmentManager()
				.findFragmentById(R.id.kk_room_container));
	}

	/**
	 * The delegate is looked up on every call, so one the fragment sets later is used; the cast
	 * throws if the delegate is not a RoomManager.
	 */
	private RoomManager room() {
		return (RoomManager) fragment.getRoomDelegate();
	}

	@Override
	public void send(String message) {
		room().send(message);
	}

	@Override
	public void stopMic() {
		room().stopMic();
	}

	@Override
	public void setSnsInfo(String snsInfo) {
		room().setSnsInfo(snsInfo);
	}

	@Override
	public void onSnsReady() {
		room().onSnsReady();
	}

	@Override
	public String getEnterFrom() {
		return room().getEnterFrom();
	}
}
