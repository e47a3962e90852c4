package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a user's lucky ids ("luckIdList") on success.
 */
public class LuckIdParser extends BaseParser {

	/** The entries of "luckIdList", as they came. */
	public ArrayList<JSONObject> luckIds = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("luckIdList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					luckIds.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		luckIds = new ArrayList<JSONObject>();
	}
}
