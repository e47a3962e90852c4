/*
 * Reads total from a reply whose TagCode is 0. Other codes leave it alone, so getTotal keeps
 * giving the previous count, 0 on a new instance, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the count of the user's posters.
 */
public class PosterParser extends BaseParser {

	private int total;

	public int getTotal() {
		return total;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("total");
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
