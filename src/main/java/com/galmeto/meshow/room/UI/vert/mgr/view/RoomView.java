/*
 * init receives the room's root and a RoomCallbacks.ViewCallback; setRoomInfo and setStatus pass
 * in the room's data and an int status; show and hide toggle the view.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

/**
 * The view of a room presenter (AbstractRoomPresenter): it finds its views under the room's root
 * and shows the room, its status, or nothing.
 */
public interface RoomView {
	void init(View parent, RoomCallbacks.ViewCallback callback);

	void setRoomInfo(RoomInfo roomInfo);

	void setStatus(int status);

	void show();

	void hide();
}
