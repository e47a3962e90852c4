/*
 * Turns a UnionPay order reply into resultCode, orderNo and orderInfo. parse hands back a nonzero
 * TagCode at once and reads the fields only when that code is 0.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads a UnionPay order: the result code, the order number and the order info to pay with.
 */
public class UnionPayResponse extends BaseParser {

	public int resultCode;
	public String orderNo;
	public String orderInfo;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			resultCode = getInt("resultCode");
			orderNo = getString("orderNo");
			orderInfo = getString("orderInfo");
		} catch (Exception e) {
			e.printStackTrace();
			// -1 marks any exception while reading, and fields assigned before the exception keep
			// their new values.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void clear() {
		json = null;
	}
}
