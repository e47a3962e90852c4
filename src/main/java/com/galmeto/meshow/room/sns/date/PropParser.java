/*
 * Parses a prop-use message: parse copies the user's id and nickname and the prop's id and name
 * into public fields, one key each.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A user used a prop in the room: who (userId, nickname) and which prop (propId, propName). */
public class PropParser extends BaseParser {
	public long userId;
	public String nickname;
	public long propId;
	public String propName;

	public PropParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		userId = readLong("userId");
		nickname = readString("nickname");
		propId = readLong("propId");
		propName = readString("propName");
	}
}
