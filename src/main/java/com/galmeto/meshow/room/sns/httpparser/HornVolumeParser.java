/*
 * Collects the "volumeList" objects into volumes through parseObjects and returns its code
 * unchanged; release gives later parses a fresh list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads the horn counts the user holds ("volumeList") on success.
 */
public class HornVolumeParser extends ObjectListParser {

	/** The entries of "volumeList", as they came. */
	public ArrayList<JSONObject> volumes = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		return parseObjects(jsonStr, "volumeList", volumes);
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		volumes = new ArrayList<JSONObject>();
	}
}
