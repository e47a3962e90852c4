/*
 * Parses the horn price reply: on TagCode 0 it reads the four numbers from a local JSON object,
 * leaving the inherited json field untouched.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * What a horn costs: the normal price and the svip price, and the svip levels (lowerBound to
 * upperBound) the svip price is for.
 */
public class HornPriceParser extends BaseParser {
	public long lowerBound;
	public long upperBound;
	public long normalPrice;
	public long svipPrice;

	@Override
	public long parse(String jsonStr) {
		long code = parseTagCode(jsonStr);
		if (code == 0) {
			try {
				JSONObject o = new JSONObject(jsonStr);
				// optLong gives 0 for a missing key, so an absent bound or price reads as 0.
				lowerBound = o.optLong("lowerBound");
				upperBound = o.optLong("upperBound");
				normalPrice = o.optLong("normalPrice");
				svipPrice = o.optLong("svipPrice");
			} catch (Exception e) {
				e.printStackTrace();
				code = -1;
			}
		}
		return code;
	}
}
