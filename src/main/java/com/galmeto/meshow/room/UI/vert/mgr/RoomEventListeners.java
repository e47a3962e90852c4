/*
 * Groups room events under the names the popup managers use: the member group reuses the
 * RoomListeners member group, and the panel group reports whether the socket is connected,
 * together with the room id.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * Room event groups, as the popup managers name them.
 */
public interface RoomEventListeners {

	/** The room's members changed. */
	interface MemberEventListener extends RoomListeners.MemberEventListener {
	}

	/** The room's panel: whether the room's socket is connected, for which room. */
	interface RoomPanelListener {
		void onRoomStateChanged(boolean connected, long roomId);
	}
}
