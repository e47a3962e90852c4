/*
 * Holds a user's id and nickname, read in the constructor: a missing userId gives 0 and a missing
 * nickname an empty string.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateUserNameParser extends BaseParser {

	private long userId;
	private String nickname;

	public long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public DateUserNameParser(JSONObject jo) {
		super(jo);

		userId = jo.optLong("userId");
		nickname = jo.optString("nickname");
	}

	// parsing is done in the constructor
	public void parse() {}

}
