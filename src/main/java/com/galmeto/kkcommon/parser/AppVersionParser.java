/*
 * Holds the latest-version details from an update-check response: parse fills the five fields only
 * when TagCode is 0, and the getters read them afterwards.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

public class AppVersionParser extends BaseParser {
	private int latestVersionCode;
	private String latestVersionName;
	private String latestVersionDesc;
	private String latestVersionUrl;
	private int checkResult;

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			String tagCode = getString("TagCode");
			result = tagCode != null ? Long.parseLong(tagCode) : -1;

			if (result == 0) {
				latestVersionCode = getInt("latestVersionCode");
				latestVersionName = getString("latestVersionName");
				latestVersionDesc = getString("latestVersionDesc");
				latestVersionUrl = getString("latestVersionURL");
				checkResult = getInt("checkResult");
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public int getLatestVersionCode() {
		return latestVersionCode;
	}

	public String getLatestVersionName() {
		return latestVersionName;
	}

	public String getLatestVersionDesc() {
		return latestVersionDesc;
	}

	public String getLatestVersionUrl() {
		return latestVersionUrl;
	}

	public int getCheckResult() {
		return checkResult;
	}

}
