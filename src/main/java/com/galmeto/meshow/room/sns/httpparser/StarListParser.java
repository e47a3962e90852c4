package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a star list ("starList") of the type asked for on success.
 */
public class StarListParser extends BaseParser {

	/** The entries of "starList", as they came. */
	public ArrayList<JSONObject> stars = new ArrayList<JSONObject>();
	/** The list type the request asked for. */
	public final int type;

	public StarListParser(int type) {
		this.type = type;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("starList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					stars.add(item);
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
		stars = new ArrayList<JSONObject>();
	}
}
