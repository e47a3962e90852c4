package com.galmeto.meshow.room.UI.vert;

import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * Listeners of the portrait room's views.
 */
public interface VertRoomListeners {

	/** The room info view's listener. */
	interface InfoListener extends PkRoomHost.RoomVisitListener {
	}
}
