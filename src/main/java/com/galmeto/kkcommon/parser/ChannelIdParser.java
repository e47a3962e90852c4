/*
 * Extracts an app id and a channel id from a response and restores each by swapping fixed
 * character positions. Unlike most parsers here, the ids are read whatever the TagCode is.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

/**
 * 渠道ID和应用ID解析
 */
public class ChannelIdParser extends BaseParser {

	private final String TAG = "ChannelIdParser";

	private String appId;
	private String channelId;

	public String getChannelId() {
		return channelId;
	}

	public String getAppId() {
		return appId;
	}
	@Override
	public long parse(String jsonStr) {
		Logger.verbose(TAG,"jsonStr->"+jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
			}

			String strVal = json.optString("appId");
			String intVal = json.optString("channelId");

			//解密
			appId = unscramble(strVal);
			channelId = unscramble(intVal);
			}catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	/**
	 * Swaps characters 4 and 7, then 3 and 9; input that is null, empty or shorter than 10
	 * characters becomes the empty string. Example: abcdefghij becomes abcdhfgeij after the first
	 * swap, then abcjhfgeid.
	 */
	private String unscramble(String en) {
		if (TextUtils.isEmpty(en) || en.length() < 10) {
			return "";
		}
		char[] chars = en.toCharArray();
		System.out.println(chars);
		char temp = chars[4];
		chars[4] = chars[7];
		chars[7] = temp;

		char temp2 = chars[3];
		chars[3] = chars[9];
		chars[9] = temp2;

		return String.copyValueOf(chars);
	}
}
