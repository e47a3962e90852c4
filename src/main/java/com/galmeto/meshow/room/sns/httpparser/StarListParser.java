/*
 * Collects the starList objects into stars through parseObjects and keeps the type given at
 * construction, which neither parse nor release changes. Entries are appended, so release is
 * needed between two replies read by one instance.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads a star list ("starList") of the type asked for on success.
 */
public class StarListParser extends ObjectListParser {

	/** The entries of "starList", as they came. */
	public ArrayList<JSONObject> stars = new ArrayList<JSONObject>();
	/** The list type the request asked for. */
	public final int type;

	public StarListParser(int type) {
		this.type = type;
	}

	@Override
	public long parse(String jsonStr) {
		return parseObjects(jsonStr, "starList", stars);
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		stars = new ArrayList<JSONObject>();
	}
}
