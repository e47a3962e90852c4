package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: the room's rank, as RoomMessageListener hands it on. */
public class RoomRankParser {
}
