/*
 * Builds a user list from the users value: parse reads it as a JSON array, passes each object
 * element to DateUserParsers.parseUser and keeps the non-null results in order.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.SeatInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateUserListParser extends BaseParser {

	private final String tag = "DateExpressionParser";

	/**
	 * getUsers returns this same instance, and parse only appends to it.
	 */
	private List<SeatInfo> users = new ArrayList<SeatInfo>();

	public DateUserListParser(JSONObject jo) {
		super(jo);
	}

	public void parse() {
		String userListStr = jo.optString("users");
		if (!TextUtils.isEmpty(userListStr)) {
			try {
				// A JSONException stops parsing and keeps the users added before it.
				JSONArray userArray = new JSONArray(userListStr);
				SeatInfo seatInfo;
				Object object;
				for (int i = 0; i < userArray.length(); i++) {
					object = userArray.get(i);
					// Elements that are not JSON objects, such as numbers or null, are skipped
					// rather than failing the whole list.
					if (object instanceof JSONObject) {
						seatInfo = DateUserParsers.parseUser((JSONObject) object);
						if (seatInfo != null) {
							users.add(seatInfo);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public List<SeatInfo> getUsers() {
		return users;
	}

}
