package com.galmeto.kkcommon.room;

/**
 * The room as its panels fetch from it: they send the room server a message to ask for something
 * (a rank, a user, a list); the answer comes back as a room message.
 */
public interface RankFetcher {
	void sendAction(String message);
}
