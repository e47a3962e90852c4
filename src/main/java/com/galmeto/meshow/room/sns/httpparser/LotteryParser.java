/*
 * Parses the lottery reply: a non-zero code from parseTagCode is passed back unread, and on 0 the
 * reply is kept in json and status is read from it, with -1 if reading throws.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the lottery state; status 1 means the user has already seen the lottery notice.
 */
public class LotteryParser extends BaseParser {

	public int status;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			status = getInt("status");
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
