/*
 * Parses a badge string into a single level, keeping the parsed object in the inherited json
 * field, where getInt reads it.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a user's badge level from the badge object that room messages carry as a string
 * (sBLevel, dBLevel, bLevel). Returns 0 when the level was read, -1 when the text is not a JSON
 * object; a missing level reads as 0.
 */
public class BadgeLevelParser extends BaseParser {

	private final String levelKey = "level";

	private int badgeLevel;

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		// A null string returns -1 at once and leaves the previous level as it was.
		if (jsonStr == null) {
			return result;
		}
		try {
			json = new JSONObject(jsonStr);
			badgeLevel = getInt(levelKey);
			// Reached only when both steps succeed. A JSONException from either one leaves result
			// at -1.
			result = 0;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getBadgeLevel() {
		return badgeLevel;
	}
}
