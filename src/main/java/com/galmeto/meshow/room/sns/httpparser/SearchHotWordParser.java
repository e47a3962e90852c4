/*
 * On TagCode 0 appends the entries of hotWordList to hotWords in reply order; other codes return
 * unread, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the hot search words ("hotWordList"); empty words are skipped.
 */
public class SearchHotWordParser extends BaseParser {

	public ArrayList<String> hotWords = new ArrayList<String>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONArray list = json.optJSONArray("hotWordList");
			for (int i = 0; list != null && i < list.length(); i++) {
				// optString gives text for number entries and an empty string for a missing index,
				// so numeric words are kept and only empty ones are skipped.
				String word = list.optString(i);
				if (word.length() > 0) {
					hotWords.add(word);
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
		hotWords = new ArrayList<String>();
	}
}
