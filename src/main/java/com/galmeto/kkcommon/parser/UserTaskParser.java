/*
 * Reads a user's task list, two check-in records and a gold-coin balance from one response, using
 * the inherited parseTaskArray and parseCheckIn and storing into the inherited checkIn27 and
 * checkIn28. Each part is read whenever TagCode is present, whatever its value; an exception in a
 * later part keeps earlier parts and the TagCode.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserTaskParser extends CheckInRewardParser {

	public long goldCoin;

	@Override
	public long parse(String json) {
		long result = -1;
		try {

			this.json = new JSONObject(json);
			if (this.json.has("TagCode")) {
				String tagCode = this.json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;

				String userTaskList = getString("userTaskList");
				if (!TextUtils.isEmpty(userTaskList)) {
					JSONArray userTasks = new JSONArray(userTaskList);
					parseTaskArray(userTasks);
				}
				
				String checkInInfo = getString("checkIn_10000027_info");
				if (!TextUtils.isEmpty(checkInInfo)) {
					checkIn27 = parseCheckIn(new JSONObject(checkInInfo),10000027L);
				}
				
				String checkIn28Info = getString("checkIn_10000028_info");
				if (!TextUtils.isEmpty(checkIn28Info)) {
					checkIn28 = parseCheckIn(new JSONObject(checkIn28Info),10000028L);
				}
				
				goldCoin = getLong("goldCoin");

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
