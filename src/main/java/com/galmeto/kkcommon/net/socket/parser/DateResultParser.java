/*
 * Builds both seat users and the result's kind and value from the message when parse runs; until
 * then the getters return nulls and zeros.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A result between two users of a date room's seats: the one it goes from (masterUser) and the
 * one it goes to (guestUser), its kind (resultType: 5 a gift, 6 a gift whose banner stays, any
 * other a match) and its value (a gift's id, or a match's animation number).
 */
public class DateResultParser extends BaseParser {
	private RankUser masterUser;
	private RankUser guestUser;
	private int resultType;
	private int resultValue;

	public DateResultParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		masterUser = user(jo.optJSONObject("masterUser"));
		guestUser = user(jo.optJSONObject("guestUser"));
		// A missing resultType reads as 0, which is neither 5 nor 6 and so counts as a match.
		resultType = jo.optInt("resultType");
		resultValue = jo.optInt("resultValue");
	}

	/**
	 * Returns null when the user object is absent, so either getter may yield null even after
	 * parse. A missing portrait stays null rather than empty.
	 */
	private static RankUser user(JSONObject json) {
		if (json == null) {
			return null;
		}
		RankUser user = new RankUser(json.optLong("userId"), json.optString("nickname"));
		user.setGender(json.optInt("gender"));
		user.setPortrait(json.optString("portrait", null));
		return user;
	}

	public RankUser getMasterUser() {
		return masterUser;
	}

	public RankUser getGuestUser() {
		return guestUser;
	}

	public int getResultType() {
		return resultType;
	}

	public int getResultValue() {
		return resultValue;
	}
}
