/*
 * Collects the "tabList" objects into tabs through parseObjects and returns its code; release
 * gives later parses a fresh list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads the tabs of the hot media page ("tabList") on success.
 */
public class HotMediaTabsParser extends ObjectListParser {

	/** The entries of "tabList", as they came. */
	public ArrayList<JSONObject> tabs = new ArrayList<JSONObject>();

	@Override
	public long parse(String jsonStr) {
		return parseObjects(jsonStr, "tabList", tabs);
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		tabs = new ArrayList<JSONObject>();
	}
}
