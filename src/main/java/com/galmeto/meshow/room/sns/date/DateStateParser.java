/*
 * Holds a date state number that is read in the constructor, so getState is valid right after
 * construction; a missing state key gives 0.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

public class DateStateParser extends BaseParser {
	public int state;

	public int getState() {
		return state;
	}

	public DateStateParser(JSONObject jo) {
		super(jo);

		state = jo.optInt("state");
	}

	// parsing is done in the constructor
	public void parse() {}

}
