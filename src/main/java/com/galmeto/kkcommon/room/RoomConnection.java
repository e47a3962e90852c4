/*
 * The two calls that a server-facing part needs from the room; BaseKKRoom sends on its connection
 * and shows the login tip.
 */
package com.galmeto.kkcommon.room;

/**
 * The room (its screen) as a part that talks to the room server sees it: a message goes out on the
 * room's socket, and a visitor who must sign in first is asked to.
 */
public interface RoomConnection {
	void sendMessage(String message);

	void showLoginDialog();
}
