/*
 * Extends the audience list with two entry points. showMicState opens the list's popup, and
 * onUserRender asks the callback for the info of a user whose video has rendered.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * The audience list of a room with a mic (the audio room, the mic room): its popup's mic entry
 * tells the room (PkRoomHost.MicStateCallback), and a user who comes on the mic is merged with
 * their entry. In the mic room, the popup shows the mic's state, and a user whose video shows on
 * a seat is asked for as live (liveState 1).
 */
public class MicRoomPresenter extends AudienceListManager {
	private final PkRoomHost.MicStateCallback callback;

	/**
	 * The room argument is not kept. The callback goes to the base list and is also kept for
	 * onUserRender.
	 */
	public MicRoomPresenter(Context context, View anchor, RoomManager room, PkRoomHost.MicStateCallback callback) {
		super(context, anchor, callback);
		this.callback = callback;
	}

	public void showMicState() {
		showPopup();
	}

	public void onUserRender(long userId) {
		callback.requestUserInfo(userId, 1);
	}
}
