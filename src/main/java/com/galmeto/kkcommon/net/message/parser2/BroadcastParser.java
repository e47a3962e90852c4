package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a broadcast to every room, as RoomMessageListener hands it on. */
public class BroadcastParser {
}
