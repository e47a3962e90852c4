package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a guard bought, as RoomMessageListener hands it on. */
public class GuardParser {
}
