package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a gift sent in the room, as RoomMessageListener hands it on. */
public class GiftParser {
}
