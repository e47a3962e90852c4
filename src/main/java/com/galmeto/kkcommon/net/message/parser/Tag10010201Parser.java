/*
 * parse builds a new RoomInfo from the message's flat fields. It then reads the entering user from
 * the same object with Tag10010204Parser.readUser, so the user comes from userId and nickname
 * while the room's actor comes from the actor fields.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;

import org.json.JSONObject;

/**
 * The room server's answer to the enter-room message (10010201): the room (its actor, source,
 * mode and how many watch it) and the entering user as the room knows them.
 */
public class Tag10010201Parser extends BaseParser {
	private RoomInfo roomInfo;
	private RankUser user;

	public Tag10010201Parser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		roomInfo = new RoomInfo();
		roomInfo.setRoomId(readLong("roomId"));
		// The room's userId is the actor's, taken from actorId; the entering user's own userId is
		// read separately by readUser.
		roomInfo.setUserId(readLong("actorId"));
		roomInfo.setNickname(readString("actorNickname"));
		roomInfo.setPortrait(readString("actorPortrait"));
		roomInfo.setRoomSource(readInt("roomSource"));
		roomInfo.setRoomMode(readInt("roomMode"));
		roomInfo.setRoomTheme(readString("roomTheme"));
		roomInfo.setLiveState(readInt("liveState"));
		// Both counts are clamped at 0, so a userCount of -1 becomes 0.
		roomInfo.setUserCount(Math.max(0, readInt("userCount")));
		roomInfo.setGuestCount(Math.max(0, readInt("guestCount")));
		user = Tag10010204Parser.readUser(jsonObject);
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	/** The entering user; null when the room did not name one (a visitor without a guest id). */
	public RankUser getUser() {
		return user;
	}
}
