/*
 * Reads the fields of all three activity kinds in one pass, whatever kind type names; fields the
 * message lacks get whatever the base reader returns.
 */
package com.galmeto.kkcommon.net.socket.parser;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * An activity of the room: a notice (title, content), its ranking (rankList, the names in order)
 * or its result (result, reward), each with the page it links to.
 */
public class ActivityParser extends BaseParser {
	public int type;
	public String title;
	public String content;
	public String link;
	public ArrayList<String> rankList = new ArrayList<String>();
	public String result;
	public String reward;

	public ActivityParser(JSONObject json) {
		super(json);
	}

	@Override
	public void parse() {
		type = readInt("type");
		title = readString("title");
		content = readString("content");
		link = readString("link");
		result = readString("result");
		reward = readString("reward");
		// With no JSON object the ranking is left empty.
		JSONArray ranks = jsonObject == null ? null : jsonObject.optJSONArray("rankList");
		for (int i = 0; ranks != null && i < ranks.length(); i++) {
			// Names are appended to a list that parse never clears, so parse should run once per
			// parser.
			rankList.add(ranks.optString(i));
		}
	}

	/** The room's place in the activity's ranking ("rank"; 0 when not ranked). */
	public int getRankPos() {
		return Math.max(0, readInt("rank"));
	}
}
