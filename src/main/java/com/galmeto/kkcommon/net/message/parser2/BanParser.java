package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a user banned from chat, as RoomMessageListener hands it on. */
public class BanParser {
}
