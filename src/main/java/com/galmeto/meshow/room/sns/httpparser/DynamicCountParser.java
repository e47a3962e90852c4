/*
 * Parses a user's dynamic-count reply into a map: after a zero TagCode, every top-level numeric
 * field except TagCode goes into counts under its own key. getCounts returns the live map.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * Reads a user's dynamic counts: every numeric field of the reply other than TagCode, by name.
 */
public class DynamicCountParser extends BaseParser {

	private HashMap<String, Integer> counts = new HashMap<String, Integer>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.get(key);
				// Only Number values count, so {"TagCode":0,"news":3,"name":"x"} gives {news=3},
				// and a quoted "3" is skipped.
				if (!"TagCode".equals(key) && value instanceof Number) {
					// intValue truncates, so 2.9 is stored as 2.
					counts.put(key, ((Number) value).intValue());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	public HashMap<String, Integer> getCounts() {
		return counts;
	}

	/** Drops the parsed reply; counts already handed out stay as they are. */
	public void release() {
		json = null;
		counts = new HashMap<String, Integer>();
	}
}
