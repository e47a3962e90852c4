/*
 * Reads a seat-leave message: parse copies userId and reason for the getters, and each is 0 if its
 * key is missing.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateSeatLeaveParser extends BaseParser {

	private final String tag = "DateSeatLeaveParser";
	private long userId;
	private int reason;

	public DateSeatLeaveParser(JSONObject jo) {
		super(jo);
	}

	public long getUserId() {
		return userId;
	}

	public int getReason() {
		return reason;
	}

	public void parse() {
		userId = jo.optLong("userId");
		reason = jo.optInt("reason");
	}

}
