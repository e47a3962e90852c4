package com.galmeto.kkcommon.room;

/**
 * What the room's menu asks the room to do again.
 */
public interface RoomRefresher {
	/** Loads the room again (the user's hider state changed). */
	void refresh();
}
