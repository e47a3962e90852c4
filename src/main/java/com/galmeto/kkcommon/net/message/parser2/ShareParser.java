package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a share of the room, as RoomMessageListener hands it on. */
public class ShareParser {
}
