/*
 * Parses the buy-emoticon reply: after a zero TagCode it reads "balance". Any other TagCode, or
 * bad JSON, leaves balance as it was and returns that code or -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the user's balance left after buying an emoticon package.
 */
public class BuyEmoPackageParser extends BaseParser {

	public long balance;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			balance = getLong("balance");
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
