/*
 * Reads a show-money balance on TagCode 0, or a maximum amount on any other code; release drops
 * the parsed JSON.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public class ShowMoneyParser extends BaseParser {

	public long showMoney;
	public int maxAmount;

	@Override
	public long parse(String jsonStr) {
		long result = -1;

		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;

				if (result != 0) {
					maxAmount = getInt("maxamount");
				} else {
					showMoney = getLong("showmoney");
					// A camel-case showMoney key, when present, overrides the lower-case showmoney
					// value read above.
					if (json.has("showMoney")) {
						showMoney = getLong("showMoney");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public void release() {
		json = null;
	}
}
