/*
 * Fills one RedPacketConfig, created with the parser and reused, from a red packet settings
 * response when TagCode is 0. Each server value is written to every config field that aliases it;
 * for example, amount lands in treasury, boxMoney and amount alike.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RedPacketConfig;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketConfigParser extends BaseParser {

	private RedPacketConfig config;
	final String tag = "RedPacketConfigParser";
	private final String amountKey = "amount";
	private final String minCountKey = "minCount";
	private final String maxCountKey = "maxCount";
	private final String maxMoneyKey = "maxMoney";
	private final String validTimeKey = "validTime";
	private final String timelagKey = "timelag";
	private final String minRichLevelKey = "minRichLevel";
	private final String maxCoffersKey = "maxCoffers";
	private final String amountListKey = "amountList";

	
	public RedPacketConfigParser() {
		config = new RedPacketConfig();
	}
	
	public RedPacketConfig getConfig() {
		return config;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.log(tag, "jsonStr->" + jsonStr);
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = getString("TagCode");
				// Read through the json field, so an empty or missing TagCode leaves the result at
				// -1 and nothing is copied.
				if (!TextUtils.isEmpty(tag)) {
					result = Long.parseLong(tag);
				}
			}
			if (result == 0) {
					// Missing keys give 0 through the opt getters. A failure partway leaves the
					// earlier fields updated while parse returns -1.
					config.treasury = config.boxMoney = config.amount = getLong(amountKey);
					config.minNum = config.minCount = getInt(minCountKey);
					config.maxNum = config.maxCount = getInt(maxCountKey);
					config.maxAmount = config.maxMoney = getLong(maxMoneyKey);
					config.validTime = getLong(validTimeKey);
					config.delay = config.delayTime = config.timelag = getLong(timelagKey);
					config.needLevel = config.minLevel = config.minRichLevel = getInt(minRichLevelKey);
					config.maxTreasury = config.maxCoffers = getLong(maxCoffersKey);
					String sAmountList = getString(amountListKey);
					config.amountList = parseAmountList(sAmountList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}
	
	/**
	 * Expects the array text of numbers written as strings: ["10","50"] gives [10, 50]. Each
	 * element is cast to String, so a bare number such as 10 throws ClassCastException rather than
	 * JSONException. Null or empty text gives an empty list.
	 */
	private List<Integer> parseAmountList(String sAmountList) throws JSONException {
		List<Integer> list = new ArrayList<Integer>();
		if (sAmountList == null || TextUtils.isEmpty(sAmountList)) {
			return list;
		}
		JSONArray jArray = new JSONArray(sAmountList);
		for (int i = 0; i < jArray.length(); i++) {
			list.add(Integer.valueOf((String)jArray.get(i)));
		}
		return list;
	}

}
