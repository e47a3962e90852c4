/*
 * Collects the "list" objects into items and reads total on TagCode 0; items is appended to on
 * every successful parse, so one instance used for several pages holds all of them in order.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads one page of a list ("list") and the list's total on success.
 */
public class PageParser extends ObjectListParser {

	/** The entries of "list", as they came. */
	public ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseObjects(jsonStr, "list", items);
		if (tagCode == 0) {
			total = getInt("total");
		}
		return tagCode;
	}
}
