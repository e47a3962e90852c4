package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a user's id tickets ("ticketList") and their total on success.
 */
public class IdTicketParser extends BaseParser {

	/** The entries of "ticketList", as they came. */
	public ArrayList<JSONObject> tickets = new ArrayList<JSONObject>();
	public int total;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("total");
			JSONArray list = json.optJSONArray("ticketList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					tickets.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		tickets = new ArrayList<JSONObject>();
	}
}
