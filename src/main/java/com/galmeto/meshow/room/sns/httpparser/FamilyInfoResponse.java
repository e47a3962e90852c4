/*
 * Parses a family's details: after a zero TagCode it fills a new FamilyInfo with the family's id,
 * name and level.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.FamilyInfo;

import org.json.JSONObject;

/**
 * Reads a family's details; familyInfo stays null unless the reply succeeded.
 */
public class FamilyInfoResponse extends BaseParser {

	public FamilyInfo familyInfo;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			FamilyInfo info = new FamilyInfo();
			info.familyId = getInt("familyId");
			info.familyName = getString("familyName");
			info.familyLevel = getInt("familyLevel");
			// It is assigned only after all three reads, so familyInfo never holds an object half
			// filled by this call.
			familyInfo = info;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}
}
