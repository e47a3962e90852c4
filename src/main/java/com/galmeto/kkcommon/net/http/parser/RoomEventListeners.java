/*
 * parse keeps the reply in json and sets state only when TagCode is 0. state stays -1 for any
 * other code, and a reply that fails to parse also returns -1.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the reply about the user's events (MeEventsReq): the state of the user's newest event,
 * which the "me" tab shows a badge for while it is 0 or 2.
 */
public class RoomEventListeners extends BaseParser {

	public int state = -1;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			tagCode = Long.parseLong(json.getString("TagCode"));
			if (tagCode == 0) {
				state = getIntOr("state", -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}
}
