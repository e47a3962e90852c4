/*
 * Holds one user's charm value update: parse copies userId, charmValue and index from the message
 * for the getters, and each missing key yields 0.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * 更新魅力
 */
public class DateCharmValueParser extends BaseParser {
	private final String tag = "DateExpressionParser";

	private long userId;
	private long charmValue;
	private int index;

	public DateCharmValueParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		userId = jo.optLong("userId");
		charmValue = jo.optLong("charmValue");
		index = jo.optInt("index");
	}

	public long getUserId() {
		return userId;
	}

	public long getCharmValue() {
		return charmValue;
	}

	public int getIndex() {
		return index;
	}

}
