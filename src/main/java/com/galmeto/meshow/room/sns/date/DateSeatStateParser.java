/*
 * Reads a change to one seat's lock: parse copies position and the isLock flag for the getters.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateSeatStateParser extends BaseParser {
	private final String tag = "DateSeatStateParser";
	private int position;
	private boolean locked;

	public DateSeatStateParser(JSONObject jo) {
		super(jo);
	}

	public int getPosition() {
		return position;
	}

	public boolean isLocked() {
		return locked;
	}

	public void parse() {
		position = jo.optInt("position");
		// optBoolean yields false when isLock is missing, so an absent flag reads as unlocked.
		locked = jo.optBoolean("isLock");
	}

}
