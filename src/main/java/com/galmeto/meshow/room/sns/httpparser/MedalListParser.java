/*
 * Reads a user's medal lists from a reply. When TagCode is 0 it takes userId and passes the worn
 * and not-worn medal texts to UserMedalParser.parseMedalList. Each list field stays null when its
 * key is absent, and keeps an earlier value if the instance is reused.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.UserMedal;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 获取勋章列表
 */
public class MedalListParser extends BaseParser {

	private final String userIdKey = "userId";
	private final String wearMedalListKey = "wearMedalList";
	private final String noWearMedalListKey = "noWearMedalList";

	public long userId = 0;
	public ArrayList<UserMedal> wearMedals;
	public ArrayList<UserMedal> noWearMedals;

	@Override
	public long parse(String s) {
		long TagCode = -1;
		try {
			String TagCodeStr;
			json = new JSONObject(s);
			// A missing TagCode gives -1 and skips all fields.
			if (json.has("TagCode") && (TagCodeStr = json.getString("TagCode")) != null)
				TagCode = Long.parseLong(TagCodeStr);
			else
				TagCode = -1;
			if (TagCode == 0) {

				if (json.has(userIdKey)) {
					// getLong accepts a number or a numeric string. A value it cannot convert
					// throws, and the exception is swallowed below, leaving the lists unread.
					userId = json.getLong(userIdKey);
				}

				if(json.has(wearMedalListKey)){
					String wearMedalListStr = json.getString(wearMedalListKey);
					if (wearMedalListStr != null)
						wearMedals = UserMedalParser.parseMedalList(wearMedalListStr);
				}

				if (json.has(noWearMedalListKey)) {
					String noWearMedalListStr = json.getString(noWearMedalListKey);
					if (noWearMedalListStr != null) {
						noWearMedals = UserMedalParser.parseMedalList(noWearMedalListStr);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return TagCode;
	}
}
