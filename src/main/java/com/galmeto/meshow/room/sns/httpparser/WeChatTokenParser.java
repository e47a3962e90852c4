/*
 * Reads the access token from WeChat's OAuth reply into accessToken. errcode is checked before
 * access_token, so an error reply never sets the token.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads WeChat's OAuth token reply, which has no TagCode: parse returns its errcode when it has
 * one, -1 when it holds no access_token or is not JSON, and 0 with accessToken set otherwise.
 */
public class WeChatTokenParser extends BaseParser {

	public String accessToken;

	@Override
	public long parse(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			if (json.has("errcode")) {
				// optLong turns a numeric errcode such as 5 into the result and falls back to -1
				// when the value is not a number.
				return json.optLong("errcode", -1);
			}
			if (!json.has("access_token")) {
				return -1;
			}
			accessToken = getString("access_token");
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Drops the parsed reply; the token stays readable. */
	public void release() {
		json = null;
	}
}
