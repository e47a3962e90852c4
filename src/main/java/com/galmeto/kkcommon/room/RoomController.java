package com.galmeto.kkcommon.room;

/**
 * The room screen as its managers drive it: they send the room server a message (an action) through it.
 */
public interface RoomController extends RoomHost, com.galmeto.kkcommon.callback.RoomCallback {
	/** Sends a room message (built by MsgBuilder); one that can't be sent is reported as a send error. */
	void sendAction(String message);

	/** The room's background (behind its video and seats). */
	void setRoomBackground(android.graphics.drawable.Drawable background);
}
