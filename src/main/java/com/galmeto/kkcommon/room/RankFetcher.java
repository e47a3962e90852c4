/*
 * The sending and connection calls that panels use. send and sendAction only forward to
 * sendMessage, so an implementation needs to supply just sendMessage and the connection lifecycle
 * methods.
 */
package com.galmeto.kkcommon.room;

/**
 * The room as its panels fetch from it: they send the room server a message to ask for something
 * (a rank, a user, a list, a gift); the answer comes back as a room message. The room's socket can
 * be opened again (connect), closed (disconnect) and let go of (release).
 */
public interface RankFetcher {
	void sendMessage(String msg);

	void connect();

	void disconnect();

	/** Sends a message of that kind (its MsgTag). */
	void sendTypedMessage(int msgId, String msg);

	void release();

	/** Same as sendMessage. */
	default void send(String message) {
		sendMessage(message);
	}

	/** Same as sendMessage. */
	default void sendAction(String message) {
		sendMessage(message);
	}

	/** A visitor tried what needs an account: the room asks them to log in (one without a room does nothing). */
	default void requestLogin() {
	}
}
