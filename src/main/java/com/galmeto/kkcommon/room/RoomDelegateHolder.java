package com.galmeto.kkcommon.room;

/**
 * What holds the room's delegate for the rank manager.
 */
public interface RoomDelegateHolder {
	/** The room screen that sends the room's actions. */
	BaseKKRoom getRoomDelegate();
}
