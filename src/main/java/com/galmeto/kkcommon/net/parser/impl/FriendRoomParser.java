/*
 * Reads TagCode from the body and, only when it is 0, builds FriendRoomInfo with one DanceInfo per
 * dance object. For any other code data stays null, and JSON or number failures make parse return
 * -1.
 */
package com.galmeto.kkcommon.net.parser.impl;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.DanceInfo;
import com.galmeto.kkcommon.struct.FriendRoomInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings of the make-friend room: its dances, each with a bundle url and the time range it
 * plays in.
 */
public class FriendRoomParser extends BaseParser {
	public FriendRoomInfo data;

	@Override
	public long parse(String jsonStr) {
		// Stays -1 unless a numeric TagCode is present. For example, TagCode "0" gives 0 and lets
		// the dances be read, while "3" gives 3 and skips them.
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
			}
			if (result == 0) {
				data = new FriendRoomInfo();
				data.danceList = new ArrayList<DanceInfo>();
				JSONArray array = json.optJSONArray("danceList");
				// No danceList key gives an empty, non-null list, and non-object entries are
				// skipped.
				int len = array == null ? 0 : array.length();
				for (int i = 0; i < len; i++) {
					JSONObject o = array.optJSONObject(i);
					if (o == null)
						continue;
					DanceInfo dance = new DanceInfo();
					dance.id = o.optLong("id");
					dance.danceName = o.optString("danceName");
					dance.downloadUrl = o.optString("url");
					dance.startTime = o.optLong("startTime");
					dance.endTime = o.optLong("endTime");
					data.danceList.add(dance);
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
