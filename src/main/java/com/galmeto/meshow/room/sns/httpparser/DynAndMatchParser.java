/*
 * Parses the new-count reply: after a zero TagCode it reads "count". Other codes return at once
 * and bad JSON returns -1; in both cases count keeps its old value.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the count of new dynamics and matches.
 */
public class DynAndMatchParser extends BaseParser {

	public int count;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			count = getInt("count");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}
}
