/*
 * Counts new dynamics against the newest id seen before. The constructor fixes lastId and starts
 * latestId there, and parse walks "newsList" once, raising count and latestId.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the newest dynamics ("newsList"): count is how many have a newsId above the last one
 * seen, and latestId the highest newsId (the last one seen when none is newer).
 */
public class DynamicNewsParser extends BaseParser {

	private final long lastId;
	public int count;
	public long latestId;

	public DynamicNewsParser(long lastId) {
		this.lastId = lastId;
		this.latestId = lastId;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("newsList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				// A non-object entry counts as newsId 0, so it is new only when lastId is
				// negative.
				long newsId = jo == null ? 0 : jo.optLong("newsId");
				if (newsId > lastId) {
					count++;
				}
				// Example: lastId 100 and ids 105, 98, 101 give count 2 and latestId 105.
				if (newsId > latestId) {
					latestId = newsId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; count and latestId stay readable. */
	public void release() {
		json = null;
	}
}
