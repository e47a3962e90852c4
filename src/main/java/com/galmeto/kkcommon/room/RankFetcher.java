package com.galmeto.kkcommon.room;

/**
 * The room as its panels fetch from it: they send the room server a message to ask for something
 * (a rank, a user, a list); the answer comes back as a room message.
 */
public interface RankFetcher {
	void sendAction(String message);

	/** Same as sendAction(message). */
	default void sendMessage(String message) {
		sendAction(message);
	}

	/** A visitor tried what needs an account: the room asks them to log in (one without a room does nothing). */
	default void requestLogin() {
	}
}
