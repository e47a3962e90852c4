/*
 * Read-only room facts for its managers; getRoomFlags takes a mode, so a manager can ask about a
 * mode other than the current one.
 */
package com.galmeto.kkcommon.room;

import android.content.Context;

/**
 * The room (its screen) as its managers see it: its context and strings, the room's owner and
 * mode, and the flags of a mode.
 */
public interface RoomContext {
	Context getContext();

	String getString(int resId);

	long getRoomOwnerId();

	int getRoomMode();

	/** The room flags of a room mode (bit 0: errors show). */
	int getRoomFlags(int roomMode);

	/** Whether the user is the room's owner (its actor). */
	boolean isOwner();
}
