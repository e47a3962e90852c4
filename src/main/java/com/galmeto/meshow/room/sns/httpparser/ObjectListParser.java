/*
 * Holds the reading shared by the readers whose payload is a single array of objects; each
 * subclass calls parseObjects from its parse, passing its key and list. Items are only appended,
 * never cleared, so the subclasses that offer release swap in a new list there.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of the replies whose payload is one array of objects under a key, kept as they came.
 */
abstract class ObjectListParser extends BaseParser {

	/**
	 * Returns the reply's TagCode; on success json is the reply and the objects of the array
	 * under key are added to items. Unreadable JSON gives -1.
	 */
	protected long parseObjects(String jsonStr, String key, List<JSONObject> items) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray(key);
			// A missing array or non-object entries add nothing, and the result is still 0.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					items.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}
}
