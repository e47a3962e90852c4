package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * The audience list of a room with a mic (the audio room): its popup's mic entry tells the room
 * (PkRoomHost.MicStateCallback), and a user who comes on the mic is merged with their entry.
 */
public class MicRoomPresenter extends AudienceListManager {

	public MicRoomPresenter(Context context, View anchor, RoomManager room, PkRoomHost.MicStateCallback callback) {
		super(context, anchor, callback);
	}
}
