/*
 * Holds one user's expression change: parse copies userId, expressionId and index from the message
 * for the getters, with 0 for any missing key.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateExpressionIdParser extends BaseParser {
	private final String tag = "DateExpressionParser";

	private long userId;
	private int expressionId;
	private int index;

	public DateExpressionIdParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		userId = jo.optLong("userId");
		expressionId = jo.optInt("expressionId");
		index = jo.optInt("index");
	}

	public long getUserId() {
		return userId;
	}

	public int getExpressionId() {
		return expressionId;
	}

	public int getIndex() {
		return index;
	}

}
