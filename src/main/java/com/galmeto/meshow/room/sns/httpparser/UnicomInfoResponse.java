/*
 * On TagCode 0 reads status, text and extraText from the reply; any other code leaves them
 * unchanged, and a throw gives -1, possibly after status was already set.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the answer to a Unicom payment: its state and the two texts to show.
 */
public class UnicomInfoResponse extends BaseParser {

	public int status;
	public String text;
	public String extraText;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			status = getInt("status");
			text = getString("text");
			extraText = getString("extraText");
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void reset() {
		json = null;
	}
}
