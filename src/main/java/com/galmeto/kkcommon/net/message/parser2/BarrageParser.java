package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a barrage (flying) message, as RoomMessageListener hands it on. */
public class BarrageParser {
}
