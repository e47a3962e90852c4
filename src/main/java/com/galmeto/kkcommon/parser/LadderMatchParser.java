/*
 * Reads ladder match history into LadderMatchRecord objects in the public ladderRecords list,
 * prefixing portraits with the response's pathPrefix.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.LadderMatchRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LadderMatchParser extends BaseParser {

	public ArrayList<LadderMatchRecord> ladderRecords;
	private String pathPrefix;

	@Override
	public long parse(String jsonStr) {
		long result = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tag = json.getString("TagCode");
				if (tag != null) {
					result = Long.parseLong(tag);
				}

				// Records are read whenever TagCode is present, whatever its value. A missing
				// pathPrefix gives an empty string, and the prefix is joined to the portrait with
				// no separator added.
				pathPrefix = getString("pathPrefix");

				String records = getString("ladderMatchRecordList");
				if (!TextUtils.isEmpty(records)) {
					JSONArray recordArray = new JSONArray(records);
					if (recordArray != null && recordArray.length() > 0) {
						// Replaced on each parse that has a non-empty list; otherwise left as it
						// was, which is null before the first such parse.
						ladderRecords = new ArrayList<LadderMatchRecord>();
						for (int i = 0; i < recordArray.length(); i++) {
							JSONObject record = recordArray.getJSONObject(i);
							if (record != null) {
								LadderMatchRecord recordItem = new LadderMatchRecord();
								recordItem.opponentUserId = record.optLong("opponentUserId");
								recordItem.opponentGender = record.optInt("opponentGender");
								String opponentPortrait = record.optString("opponentPortrait");
								// optString turns a JSON null into the text "null", so that and an
								// empty value both leave the portrait unset.
								if (!TextUtils.isEmpty(opponentPortrait) && !"null".equals(opponentPortrait)) {
									recordItem.opponentPortrait = pathPrefix + opponentPortrait;
								}
								recordItem.opponentNickname = record.optString("opponentNickname");
								recordItem.matchResult = record.optInt("ladderMatchResult");
								recordItem.receiveScore = record.optInt("receiveScore");
								ladderRecords.add(recordItem);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
