/*
 * Parses an actor income reply: TagCode 0 stores the price and income numbers, with price exposed
 * through getPrice. The parsed TagCode is returned, or -1 when the key is missing or parsing
 * fails.
 */
package com.galmeto.meshow.room.sns.httpparser;

import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.Logger;

public class ActorIncomeParser extends BaseParser {

	private long income;

	private long price;


	public long getPrice() {
		return price;
	}

	@Override
	public long parse(String jsonStr) {
		Logger.verbose("GetActorParser", "jsonStr->" + jsonStr);
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					// A non-numeric TagCode makes parseLong throw, and the catch below turns that
					// into -1.
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					price = json.optLong("price");
					income = json.optLong("income");
				}
			} else {
				tagCode = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

}
