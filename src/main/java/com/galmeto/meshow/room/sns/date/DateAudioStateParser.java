/*
 * Reads a user's audio state from a date-room message: parse logs the raw JSON, then copies userId
 * and audioState into public fields, which the getters also return.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

public class DateAudioStateParser extends BaseParser {
	private final String tag = "DateAutdioStateParser";
	public long userId;
	public int audioState;

	public DateAudioStateParser(JSONObject jo) {
		super(jo);
	}

	public long getUserId() {
		return userId;
	}

	public int getAudioState() {
		return audioState;
	}

	public void parse() {
		Logger.info(tag, "jo : " + jo);
		// optLong and optInt yield 0 when a key is missing or not numeric, so absent fields read
		// as 0.
		userId = jo.optLong("userId");
		audioState = jo.optInt("audioState");
	}

}
