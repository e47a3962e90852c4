package com.galmeto.kkcommon.net.message.parser2;

/** The room server's message: a member entering, leaving or changing, as RoomMessageListener hands it on. */
public class MemberParser {
}
