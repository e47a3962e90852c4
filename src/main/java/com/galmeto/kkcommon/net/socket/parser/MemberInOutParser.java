/*
 * Reads the user, their list index and the watcher counts when parse runs; the getters return null
 * or 0 before that.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A user came into the room (10010204) or left it (10010205): the user, their place in the
 * room's member list (index), and how many users and guests watch now.
 */
public class MemberInOutParser extends BaseParser {
	private RankUser member;
	private int index;
	private int userCount;
	private int guestCount;

	public MemberInOutParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		// The user is built only for a userId of 0 or more; a negative reading leaves member null.
		if (readLong("userId") >= 0) {
			member = new RankUser();
			member.setUserId(readLong("userId"));
			member.setNickname(readString("nickname"));
			member.setRichLevel(Math.max(0, readInt("richLevel")));
			member.setPortrait(readString("portrait"));
			// one who comes in (or goes) is not on the mic
			member.liveState = -1;
		}
		// Only index is not clamped, so a negative value reaches getIndex as read.
		index = readInt("index");
		// Counts below 0 are clamped to 0.
		userCount = Math.max(0, readInt("userCount"));
		guestCount = Math.max(0, readInt("guestCount"));
	}

	/** The user; null when the message names none. */
	public RankUser getMember() {
		return member;
	}

	/** The user's place in the member list; -1 when not given. */
	public int getIndex() {
		return index;
	}

	public int getUserCount() {
		return userCount;
	}

	public int getGuestCount() {
		return guestCount;
	}

	/** Everyone who watches now (the user count after this change). */
	public int getNewTotalCount() {
		// Returns the same value as getUserCount; guests are not added in.
		return userCount;
	}
}
