/*
 * Keeps the response text as it is: parse always returns 0, and toJsonObject parses the text on
 * each call, returning null when it is not a JSON object.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接输出当前的json字符串，由外部自行构建实例
 */
public class RawJsonParser extends BaseParser {

	String json2;
	
	@Override
	public long parse(String jsonStr) {
		json2 = jsonStr;
		return 0;
	}

	public String getJson() {
		return json2;
	}

	public JSONObject toJsonObject() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(json2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

}
