/*
 * Collects the luckIdList objects into luckIds through parseObjects, which only appends, so a
 * second parse without release adds its entries after the first reply's.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads a user's lucky ids ("luckIdList") on success.
 */
public class LuckIdParser extends ObjectListParser {

	/** The entries of "luckIdList", as they came. */
	public ArrayList<JSONObject> luckIds = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		return parseObjects(jsonStr, "luckIdList", luckIds);
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		luckIds = new ArrayList<JSONObject>();
	}
}
