/*
 * Collects the "ticketList" objects through parseObjects and, only on code 0, reads "total".
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads a user's id tickets ("ticketList") and their total on success.
 */
public class IdTicketParser extends ObjectListParser {

	/** The entries of "ticketList", as they came. */
	public ArrayList<JSONObject> tickets = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseObjects(jsonStr, "ticketList", tickets);
		if (tagCode == 0) {
			// This relies on json holding the parsed reply once parseObjects returns 0.
			total = getInt("total");
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		tickets = new ArrayList<JSONObject>();
	}
}
