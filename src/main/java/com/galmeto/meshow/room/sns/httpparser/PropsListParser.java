/*
 * On TagCode 0 builds a ShowInfo holding propId and propType for each propList entry and appends
 * it to props; other codes return unread. The reply is parsed into a local object, so this reader
 * never sets json.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.struct.ShowInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the props of a user's room: "propList" of {propId, propType}.
 */
public class PropsListParser extends BaseParser {

	public ArrayList<ShowInfo> props = new ArrayList<ShowInfo>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				JSONArray list = new JSONObject(jsonStr).optJSONArray("propList");
				for (int i = 0; list != null && i < list.length(); i++) {
					ShowInfo prop = new ShowInfo();
					// getJSONObject throws for a non-object entry, which turns the whole result
					// into -1 while keeping the props added before it.
					prop.propId = list.getJSONObject(i).optInt("propId");
					prop.propType = list.getJSONObject(i).optInt("propType");
					props.add(prop);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return tagCode;
	}
}
