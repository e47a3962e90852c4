/*
 * Collects the "familyList" objects through parseObjects and, only when that returns 0, reads
 * "total".
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads one page of families ("familyList") and the family total on success.
 */
public class FamilyListParser extends ObjectListParser {

	/** The entries of "familyList", as they came. */
	public ArrayList<JSONObject> families = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseObjects(jsonStr, "familyList", families);
		if (tagCode == 0) {
			// getInt reads from the json field, so this relies on json holding the parsed reply
			// after parseObjects.
			total = getInt("total");
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		families = new ArrayList<JSONObject>();
	}
}
