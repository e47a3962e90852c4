/*
 * Checks only the reply's TagCode. On 0 it also keeps the body as JSON, and it returns -1 when
 * that body is not JSON.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the answer to the user-info-for-node request; only its TagCode is used.
 */
public class UserInfoForNodeParser extends BaseParser {


	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			// Nothing is read from this object; it stays in json until release.
			json = new JSONObject(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}
}
