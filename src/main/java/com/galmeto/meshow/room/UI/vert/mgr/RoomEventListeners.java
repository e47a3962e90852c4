package com.galmeto.meshow.room.UI.vert.mgr;

/**
 * Room event groups, as the popup managers name them.
 */
public interface RoomEventListeners {

	/** The room's members changed. */
	interface MemberEventListener extends RoomListeners.MemberEventListener {
	}
}
