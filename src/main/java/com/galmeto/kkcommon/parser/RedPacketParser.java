/*
 * Reads the money amount from a red-packet response, but only when TagCode is 0.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketParser extends BaseParser {
	private final String TAG = "SendRedPacketParser";

	private final String moneyKey = "money";

	private long money;

	public long getMoney() {
		return money;
	}

	@Override
	public long parse(String jsonStr) {

		Logger.verbose(TAG, "jsonStr->" + jsonStr);

		// Stays -1 when TagCode is absent or empty, so money is not read and keeps its previous
		// value.
		long code = -1;

		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String valStr = getString("TagCode");
				if (!TextUtils.isEmpty(valStr)) {
					code = Long.parseLong(valStr);
				}
			}

			if (0 == code) {
				money = getLong(moneyKey);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			code = -1;
		}

		return code;
	}
}
