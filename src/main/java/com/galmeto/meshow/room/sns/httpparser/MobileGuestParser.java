/*
 * On TagCode 0 reads userId, status and the banned flag from the reply. It then parses the same
 * string a second time to fill data.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads a new mobile guest account: its user id and status, whether it is banned, and data, the
 * reply's fields other than TagCode as they came.
 */
public class MobileGuestParser extends BaseParser {

	public long userId;
	public int status;
	public boolean banned;
	public JSONObject data;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			userId = getLong("userId");
			status = getInt("status");
			// Only the value 1 counts as banned; any other value gives false.
			banned = getInt("banned") == 1;
			// A second parse gives data its own object, so removing TagCode from it leaves json as
			// it came.
			data = new JSONObject(jsonStr);
			data.remove("TagCode");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; data already handed out stays as it is. */
	public void release() {
		json = null;
		data = null;
	}
}
