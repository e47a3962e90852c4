/*
 * Reads the family fields from a reply whose TagCode is 0. Any other TagCode is returned as it is
 * and leaves the fields untouched.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the user's family: its id, name and level, and the user's role in it.
 */
public class UserFamilyParser extends BaseParser {

	public int familyId;
	public String familyName;
	public int familyLevel;
	public int familyRole;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			familyId = getInt("familyId");
			familyName = getString("familyName");
			familyLevel = getInt("familyLevel");
			familyRole = getInt("familyRole");
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while reading gives -1; fields already set, such as familyId, keep
			// their new values.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}
}
