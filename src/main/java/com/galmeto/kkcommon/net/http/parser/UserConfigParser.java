/*
 * parse stores the reply and, on TagCode 0, keeps config as its JSON text. config is null when
 * that field is absent or is not an object. getRc reads BaseParser's code.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the user's configuration reply (UserConfigReq): the "config" object, kept as its JSON text.
 */
public class UserConfigParser extends BaseParser {

	public String config;

	/** The reply's code; 0 is success. */
	public long getRc() {
		return getCode();
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			// getString gives a numeric TagCode back as text, so both 0 and "0" parse.
			tagCode = Long.parseLong(json.getString("TagCode"));
			if (tagCode == 0) {
				JSONObject obj = json.optJSONObject("config");
				config = obj == null ? null : obj.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}
}
