package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a PK's start or end, as RoomMessageListener hands it on. */
public class PkParser {
}
