/*
 * Reads the stealth flag with its own TagCode handling: the code is parsed from text, is -1 when
 * absent or unreadable, and is handed to setCode and returned.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * The user's hider (stealth) state: whether they are hidden in rooms now ("stealth", 1 hidden).
 */
public class HiderStateParser extends BaseParser {
	public boolean stealth;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			tagCode = Long.parseLong(json.optString("TagCode", "-1"));
			if (tagCode == 0) {
				// Only 1 means hidden; 0, 2 or a missing key give false.
				stealth = json.optInt("stealth") == 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		setCode(tagCode);
		return tagCode;
	}
}
