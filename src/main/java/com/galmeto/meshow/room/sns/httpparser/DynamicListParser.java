/*
 * Parses a page of a user's dynamics: after a zero TagCode it reads "total" and "pathPrefix", then
 * turns each object of "dynamicList" into a UserDynamic through parseDynamic, appending in array
 * order. parseDynamic is static, so one entry can be read without a parser instance.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.UserDynamic;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of a user's dynamics ("dynamicList") and their total.
 */
public class DynamicListParser extends BaseParser {

	public int total;
	public ArrayList<UserDynamic> dynamics = new ArrayList<UserDynamic>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("total");
			String pathPrefix = getString("pathPrefix");
			JSONArray list = json.optJSONArray("dynamicList");
			// A missing list skips the loop, and non-object entries are left out.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				if (jo != null) {
					dynamics.add(parseDynamic(jo, pathPrefix));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** One dynamic: its id, author and text; the portrait path is put after pathPrefix. */
	static UserDynamic parseDynamic(JSONObject jo, String pathPrefix) {
		UserDynamic dynamic = new UserDynamic();
		dynamic.newsId = jo.optLong("newsId");
		dynamic.userId = jo.optLong("userId");
		// optString falls back to an empty string, so a missing nickname or content is "" rather
		// than null.
		dynamic.nickName = jo.optString("nickname");
		if (jo.has("portrait_path_128")) {
			// With prefix "p/" and path "a.jpg" the portrait is "p/a.jpg"; without the key,
			// portrait is not set.
			dynamic.portrait = pathPrefix + jo.optString("portrait_path_128");
		}
		dynamic.content = jo.optString("content");
		return dynamic;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		dynamics = new ArrayList<UserDynamic>();
	}
}
