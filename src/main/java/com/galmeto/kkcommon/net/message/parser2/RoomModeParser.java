package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: the room's mode, as RoomMessageListener hands it on. */
public class RoomModeParser {
}
