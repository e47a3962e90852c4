package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: the room's information, as RoomMessageListener hands it on. */
public class RoomInfoParser {
}
