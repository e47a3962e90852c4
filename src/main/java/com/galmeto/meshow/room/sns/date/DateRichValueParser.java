/*
 * Holds one user's rich value update: parse copies userId, richValue and index from the message
 * for the getters, and each missing key yields 0.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateRichValueParser extends BaseParser {
	private final String tag = "DateExpressionParser";

	private long userId;
	private long richValue;
	private int index;

	public DateRichValueParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		userId = jo.optLong("userId");
		richValue = jo.optLong("richValue");
		index = jo.optInt("index");
	}

	public long getUserId() {
		return userId;
	}

	public long getRichValue() {
		return richValue;
	}

	public int getIndex() {
		return index;
	}

}
