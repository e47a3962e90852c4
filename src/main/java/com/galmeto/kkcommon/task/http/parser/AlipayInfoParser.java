/*
 * Parses an order reply: parse returns its TagCode, or -1 when the tag is missing or any step
 * throws, and fills status and, on code 0, data.
 */
package com.galmeto.kkcommon.task.http.parser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads an Alipay order reply: the order's status and the signed order text to hand to the
 * Alipay client.
 */
public class AlipayInfoParser extends BaseParser {

	public int status;
	public String data;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (!json.has("TagCode")) {
				return -1;
			}
			// TagCode comes as a string, and a non-numeric one throws here, so status and data
			// keep the values an earlier parse left in them.
			tagCode = Long.parseLong(json.getString("TagCode"));
			status = getInt("status");
			if (tagCode == 0) {
				data = getString("orderInfo");
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/** Drops the reply; status and data stay readable. */
	public void release() {
		json = null;
	}
}
