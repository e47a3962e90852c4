/*
 * Keeps WeChat's user info reply whole as userInfo, the same object as json, after checking it for
 * errcode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads WeChat's user info reply, which has no TagCode: parse returns its errcode when it has
 * one, -1 when it is not JSON, and 0 otherwise, with userInfo the reply as it came (openid,
 * nickname, sex, headimgurl...).
 */
public class WeChatUserParser extends BaseParser {

	public JSONObject userInfo;

	@Override
	public long parse(String jsonStr) {
		try {
			json = new JSONObject(jsonStr);
			if (json.has("errcode")) {
				return json.optLong("errcode", -1);
			}
			// userInfo and json point to the same JSONObject; release nulls both fields, but a
			// reference a caller already holds still works.
			userInfo = json;
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	/** Drops the parsed reply; userInfo already handed out stays as it is. */
	public void release() {
		json = null;
		userInfo = null;
	}
}
