/*
 * parse reads the entering member with readUser and then the two counts, each clamped at 0.
 * readUser is static and package-visible, so Tag10010201Parser uses it for the room-entry answer.
 */
package com.galmeto.kkcommon.net.message.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A user came into the room (10010204): who, and how many users and guests watch now.
 */
public class Tag10010204Parser extends BaseParser {
	private RankUser member;
	private int userCount;
	private int guestCount;

	public Tag10010204Parser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		member = readUser(jsonObject);
		userCount = Math.max(0, readInt("userCount"));
		guestCount = Math.max(0, readInt("guestCount"));
	}

	/** The user that a message names by userId and nickname, with the levels it gives; null without both. */
	static RankUser readUser(JSONObject json) {
		// Both keys must be present: a message with userId but no nickname gives null, and so does
		// a null object.
		if (json == null || !json.has("userId") || !json.has("nickname")) {
			return null;
		}
		RankUser user = new RankUser();
		user.setUserId(json.optLong("userId"));
		user.setNickname(json.optString("nickname"));
		user.setRichLevel(json.optInt("richLevel"));
		user.actorLevel = json.optInt("actorLevel");
		user.identity = json.optInt("identity");
		user.roomAdmin = json.optInt("roomAdmin");
		// portrait is set only when its key is present, so a missing key leaves RankUser's own
		// value instead of an optString default.
		if (json.has("portrait")) {
			user.setPortrait(json.optString("portrait"));
		}
		return user;
	}

	public RankUser getMember() {
		return member;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getGuestCount() {
		return guestCount;
	}
}
