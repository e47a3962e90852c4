package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the horn counts the user holds ("volumeList") on success.
 */
public class HornVolumeParser extends BaseParser {

	/** The entries of "volumeList", as they came. */
	public ArrayList<JSONObject> volumes = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("volumeList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					volumes.add(item);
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
		volumes = new ArrayList<JSONObject>();
	}
}
