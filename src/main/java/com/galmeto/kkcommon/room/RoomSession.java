/*
 * A process-wide holder of the current RoomInfo. The instance is made eagerly, so getInstance
 * needs no locking.
 */
package com.galmeto.kkcommon.room;

import com.galmeto.kkcommon.struct.RoomInfo;

/**
 * The room the user is in now: set when the room server lets the user in, cleared when the room
 * closes.
 */
public class RoomSession {
	private static final RoomSession instance = new RoomSession();

	/**
	 * Volatile so that a room set on one thread is seen by readers on other threads.
	 */
	private volatile RoomInfo currentRoom;

	public static RoomSession getInstance() {
		return instance;
	}

	/** The room the user is in; null outside a room. */
	public RoomInfo getCurrentRoom() {
		return currentRoom;
	}

	/** Same as getCurrentRoom. */
	public RoomInfo getRoomInfo() {
		return currentRoom;
	}

	public void setCurrentRoom(RoomInfo room) {
		currentRoom = room;
	}
}
