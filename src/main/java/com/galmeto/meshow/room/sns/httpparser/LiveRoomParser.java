/*
 * Parses a page of live rooms: after a zero TagCode it reads "roomTotal" and appends the
 * NearbyActor list that UserMedalParser.parseRoomList builds from the "roomList" text and
 * "pathPrefix".
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads one page of live rooms ("roomList") and the room total ("roomTotal").
 */
public class LiveRoomParser extends BaseParser {

	public int total;
	public ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("roomTotal");
			rooms.addAll(UserMedalParser.parseRoomList(getString("roomList"), getString("pathPrefix")));
		} catch (Exception e) {
			e.printStackTrace();
			// Returns -1 on bad JSON; total may already be set by then.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		rooms = new ArrayList<NearbyActor>();
	}
}
