/*
 * Collects the "carList" objects of a reply into cars through parseObjects and returns its code;
 * release gives later parses a fresh list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads a user's cars ("carList") on success.
 */
public class CarListParser extends ObjectListParser {

	/** The entries of "carList", as they came. */
	public ArrayList<JSONObject> cars = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		return parseObjects(jsonStr, "carList", cars);
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		cars = new ArrayList<JSONObject>();
	}
}
