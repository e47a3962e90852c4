/*
 * Fills a new SeasonInfo with id, name, remaining time and gold pool whenever TagCode is present,
 * even when it is not 0; without TagCode, seasonInfo is not replaced.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.SeasonInfo;

import org.json.JSONObject;

public class SeasonInfoParser extends BaseParser {
	public SeasonInfo seasonInfo;
	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);

			if (json.has("TagCode")) {
				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				seasonInfo = new SeasonInfo();
				seasonInfo.seasonId = getLong("seasonId");
				seasonInfo.seasonName = getString("seasonName");
				seasonInfo.remainingTime = getLong("remainingTime");
				seasonInfo.goldPool = getLong("goldPool");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
