/*
 * Builds one PropItem for each entry of "propList", reading propId and count with optLong and
 * optInt, so a missing key gives 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.PropItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** The props the user holds ("propList": propId, count). */
public class UserPropsParser extends BaseParser {
	public ArrayList<PropItem> items = new ArrayList<PropItem>();

	@Override
	public long parse(String jsonStr) {
		long code = parseTagCode(jsonStr);
		if (code == 0) {
			try {
				JSONArray list = new JSONObject(jsonStr).optJSONArray("propList");
				// A missing propList gives an empty list with code 0. items is never cleared, so a
				// second parse appends to the first result.
				for (int i = 0; list != null && i < list.length(); i++) {
					JSONObject o = list.getJSONObject(i);
					PropItem item = new PropItem();
					item.id = o.optLong("propId");
					item.count = o.optInt("count");
					items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		}
		return code;
	}
}
