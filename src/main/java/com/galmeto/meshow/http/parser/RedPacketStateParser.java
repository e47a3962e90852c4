package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * The state of a red packet. The response is kept in json; parse returns its TagCode, or -1 when
 * the response is not JSON or has no numeric TagCode.
 */
public class RedPacketStateParser extends BaseParser {

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				tagCode = Long.parseLong(json.getString("TagCode"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}
}
