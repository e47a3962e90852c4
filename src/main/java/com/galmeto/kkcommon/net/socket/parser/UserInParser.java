/*
 * Fills four fields from the entry message's JSON in parse(), which must run before the getters
 * are read; until then they hold Java defaults, 0 for the id and null for the strings.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A user came into the room (10010204), as the room's entrance banner shows it: who, and the
 * mount (prop) they came with, if any.
 */
public class UserInParser extends BaseParser {
	private long userId;
	private String nickname;
	private String propName;
	private String propUrl;

	public UserInParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		userId = readLong("userId");
		nickname = readString("nickname");
		// The mount's name and picture URL are read like the other fields, so a user entering
		// without a mount gets whatever readString gives for those keys.
		propName = readString("propName");
		propUrl = readString("propUrl");
	}

	public long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPropName() {
		return propName;
	}

	public String getPropUrl() {
		return propUrl;
	}
}
