/*
 * Collects one page of message objects into messages through parseObjects, then reads total only
 * when the TagCode is 0; entries are appended, so release belongs between two pages.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads one page of the user's message box ("messageList") and the message total on success.
 */
public class MessageBoxParser extends ObjectListParser {

	/** The entries of "messageList", as they came. */
	public ArrayList<JSONObject> messages = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseObjects(jsonStr, "messageList", messages);
		if (tagCode == 0) {
			// total is read after parseObjects because that call is what sets json to this reply.
			total = getInt("total");
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		messages = new ArrayList<JSONObject>();
	}
}
