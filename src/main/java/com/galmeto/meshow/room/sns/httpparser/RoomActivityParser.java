/*
 * Reads TagCode straight from the parsed reply. Only when it is 0 does it parse the string again
 * into data and remove TagCode from that copy, so json keeps the full reply.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads a room's activity reply. data is the reply's fields other than TagCode, as they came,
 * on success; null otherwise.
 */
public class RoomActivityParser extends BaseParser {

	public JSONObject data;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			// A reply without TagCode gives -1 and leaves data as it was, possibly holding an
			// earlier reply.
			if (!json.has("TagCode")) {
				return -1;
			}
			tagCode = Long.parseLong(json.getString("TagCode"));
			if (tagCode == 0) {
				data = new JSONObject(jsonStr);
				data.remove("TagCode");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a data object already handed out stays as it is. */
	public void release() {
		json = null;
		data = null;
	}
}
