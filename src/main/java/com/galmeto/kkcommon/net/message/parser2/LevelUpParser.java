package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a user's level up, as RoomMessageListener hands it on. */
public class LevelUpParser {
}
