/*
 * Reads the result code from TagCode itself and, only when it is 0, builds the items list from the
 * items array; any failure yields -1.
 */
package com.galmeto.kkcommon.net.parser.impl;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.DanceItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dance item packages: id and zip url of each.
 */
public class DanceItemParser extends BaseParser {
	public List<DanceItem> items;

	@Override
	public long parse(String jsonStr) {
		// Stays -1 when TagCode is absent, so a reply without it never counts as success.
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
			}
			if (result == 0) {
				items = new ArrayList<DanceItem>();
				JSONArray array = json.optJSONArray("items");
				// A missing items array gives an empty list, not null, and entries that are not
				// objects are skipped.
				int len = array == null ? 0 : array.length();
				for (int i = 0; i < len; i++) {
					JSONObject o = array.optJSONObject(i);
					if (o == null)
						continue;
					DanceItem item = new DanceItem();
					item.id = o.optLong("id");
					item.downloadUrl = o.optString("url");
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
}
