/*
 * Applies a coin setting to the shared AppConfig once the server accepts it. On TagCode 0, the
 * value given to the constructor is stored, the changed flag is set and the remaining update count
 * drops by one. On any other or missing TagCode, AppConfig is left untouched.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.cfg.AppConfig;

import org.json.JSONObject;

public class CoinSettingParser extends BaseParser{

	private long value;
	
	public long getValue() {
		return value;
	}
	
	public CoinSettingParser(long value) {
		super();
		this.value = value;
	}

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			JSONObject json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {

				String tagCode = json.getString("TagCode");
				result = tagCode != null ? Long.parseLong(tagCode) : -1;
				if (result == 0) {
					
					AppConfig.getInstance().setCoinChanged(true);
					AppConfig.getInstance().setCoinValue(value);
					int lessCount = AppConfig.getInstance().getCoinUpdateCount() - 1;
					AppConfig.getInstance().setCoinUpdateCount(lessCount);
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/** The same value as getValue() (an unfollow result carries the user id there). */
	public long getResult() {
		return value;
	}
}
