/*
 * Reads status and orderMoney from a reply whose TagCode is 0; any other code returns with both
 * fields as they were, and a throw gives -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads an order's state and the money it brought.
 */
public class QueryOrderResponse extends BaseParser {

	public int status;
	public long orderMoney;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			status = getInt("status");
			orderMoney = getLong("orderMoney");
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
