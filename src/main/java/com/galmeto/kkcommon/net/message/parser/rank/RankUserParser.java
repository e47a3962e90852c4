/*
 * Turns one user's JSON object into a RankUser, which getRankUser returns after parse; before
 * parse, or with no JSON, the getter yields null.
 */
package com.galmeto.kkcommon.net.message.parser.rank;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A user's state in the room (10010320): the user with their levels and online state.
 */
public class RankUserParser extends BaseParser {
	private RankUser rankUser;

	public RankUserParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		if (jsonObject == null) {
			return;
		}
		rankUser = new RankUser();
		rankUser.setUserId(jsonObject.optLong("userId"));
		rankUser.setNickname(jsonObject.optString("nickname"));
		rankUser.setRichLevel(jsonObject.optInt("richLevel"));
		rankUser.actorLevel = jsonObject.optInt("actorLevel");
		// Only state falls back to -1 when its key is absent, so a missing state differs from
		// state 0.
		rankUser.state = jsonObject.optInt("state", -1);
	}

	public RankUser getRankUser() {
		return rankUser;
	}
}
