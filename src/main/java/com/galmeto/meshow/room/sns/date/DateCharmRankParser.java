/*
 * Builds the charm ranking: parse takes the charmRank value as a string, reads it as a JSON array
 * and turns each element into a user through DateUserParsers.parseUser, keeping array order and
 * skipping null results.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateCharmRankParser extends BaseParser {

	private final String tag = "DateCharmRankParser";
	/**
	 * getList returns this same instance; parse only appends and never clears it, so a second
	 * parse call adds the entries again.
	 */
	private ArrayList<RankUser> list = new ArrayList<RankUser>();

	public DateCharmRankParser(JSONObject jo) {
		super(jo);
	}

	public ArrayList<RankUser> getList() {
		return list;
	}

	public void parse() {
		String userListStr = getString("charmRank");
		if (userListStr != null) {
			try {
				// A JSONException here or inside the loop stops parsing, and entries added before
				// the failure stay in the list.
				JSONArray users = new JSONArray(userListStr);
				int arraySize = users.length();
				SeatInfo user;
				for (int i = 0; i < arraySize; i++) {
					// Each element must be a JSON object, or the cast throws ClassCastException,
					// which the catch below does not handle.
					user = DateUserParsers.parseUser((JSONObject) users.get(i));
					if (user != null) {
						list.add(user);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Logger.d(tag, "userListStr=null");
		}
	}

}
