/*
 * Reads the isFanFeedBack flag into fanFeedBack, returning a non-zero TagCode at once.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

/**
 * 粉丝反馈
 */
public class FanFeedBackParser extends BaseParser {

	@Override
	public long parse(String jsonStr) {
		long code = 0;
		try {
			json = new JSONObject(jsonStr);
			long tagCode = -1;
			if (json.has("TagCode")) {
				String valStr = json.getString("TagCode");
				if (valStr != null) {
					tagCode = Long.parseLong(valStr);
				}
				if (0 != tagCode) {
					return tagCode;
				}
			}
			if (json.has("isFanFeedBack"))
			{
				fanFeedBack = getInt("isFanFeedBack");
			} else {
				// Without the flag the result falls back to tagCode: -1 when TagCode is absent, 0
				// when it was "0".
				code = tagCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = -1;
		}
		return code;
	}

	public int fanFeedBack;

}
