/*
 * send forwards to sendMessage, just as RankFetcher's default does, so both definitions behave the
 * same.
 */
package com.galmeto.kkcommon.room;

/**
 * What sends the room's messages on its socket (the room screen), as the date room sends them.
 */
public interface RoomSender extends RankFetcher {

    /** Same as sendMessage(msg). */
    default void send(String msg) {
        sendMessage(msg);
    }
}
