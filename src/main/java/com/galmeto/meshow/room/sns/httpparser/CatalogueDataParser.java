/*
 * Parses a catalogue page reply: after a zero TagCode it sets data.total from "roomTotal" and
 * appends the rooms that UserMedalParser.parseRoomList builds from the "roomList" text and
 * "pathPrefix".
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.meshow.room.struct.CatalogueData;

import org.json.JSONObject;

/**
 * Reads one page of a catalogue's rooms ("roomList", "roomTotal") into data, which exists from
 * the start and is filled in place.
 */
public class CatalogueDataParser extends BaseParser {

	public CatalogueData data = new CatalogueData();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			data.total = getInt("roomTotal");
			// Rooms are appended, so a second parse before release adds to the same data.rooms.
			data.rooms.addAll(UserMedalParser.parseRoomList(getString("roomList"), getString("pathPrefix")));
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the data already handed out stays as it is. */
	public void release() {
		json = null;
		data = new CatalogueData();
	}
}
