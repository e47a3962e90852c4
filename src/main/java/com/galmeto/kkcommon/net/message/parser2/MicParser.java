package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a user going on or off mic, as RoomMessageListener hands it on. */
public class MicParser {
}
