package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a chat message, as RoomMessageListener hands it on. */
public class ChatParser {
}
