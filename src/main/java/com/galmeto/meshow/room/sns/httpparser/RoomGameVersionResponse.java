/*
 * On TagCode 0 stores the version string from the reply; other codes leave version unchanged, null
 * on a new instance, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the version of the room's game list.
 */
public class RoomGameVersionResponse extends BaseParser {

	public String version;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			version = getString("version");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}
}
