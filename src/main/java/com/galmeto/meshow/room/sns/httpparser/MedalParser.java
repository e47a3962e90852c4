/*
 * Reads a medal reply: on TagCode 0 it stores the roomId and hands the medalList text to
 * UserMedalParser.parseMedals, exposing both through getters. Any exception is only printed, so
 * the result keeps whatever TagCode was parsed before it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.UserMedal;

import java.util.ArrayList;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;

public class MedalParser extends BaseParser {

	private final String medalListKey = "medalList";
	private final String roomIdKey = "roomId";

	/**
	 * Null until a reply with medalList is parsed; each such parse replaces it rather than
	 * appending.
	 */
	private ArrayList<UserMedal> medals;
	private long roomId = 0;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					if (json.has(roomIdKey)){
						roomId = json.getLong(roomIdKey);
					}
					if (json.has(medalListKey)) {
						// list
						String list = json.getString(medalListKey);
						if (list != null) {
							medals = UserMedalParser.parseMedals(list);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tagCode;
	}

	public ArrayList<UserMedal> getMedals() {
		return medals;
	}

	public long getRoomId() {
		return roomId;
	}
}
