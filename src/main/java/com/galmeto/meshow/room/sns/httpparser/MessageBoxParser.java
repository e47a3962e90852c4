package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads one page of the user's message box ("messageList") and the message total on success.
 */
public class MessageBoxParser extends BaseParser {

	/** The entries of "messageList", as they came. */
	public ArrayList<JSONObject> messages = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("total");
			JSONArray list = json.optJSONArray("messageList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					messages.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		messages = new ArrayList<JSONObject>();
	}
}
