/*
 * Reads a join message: parse stores MsgTag and, only when it equals 61100001, builds the seated
 * user from the nested user object and stamps it with the message's position.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

public class DateJoinParser extends BaseParser {

	private final String tag = "DateJoinParser";

	private int msgTag;
	private SeatInfo seatUser;

	public DateJoinParser(JSONObject jo) {
		super(jo);
	}

	public SeatInfo getSeatUser() {
		return seatUser;
	}

	public int getMsgTag() {
		return msgTag;
	}

	/**
	 * For any other tag, seatUser stays null, so callers must check getSeatUser before using it.
	 */
	public void parse() {
		msgTag = jo.optInt("MsgTag");

		// join message
		if (msgTag == 61100001) {
			int position = jo.optInt("position");
			JSONObject userJson = jo.optJSONObject("user");
			if (userJson != null) {
				seatUser = DateUserParsers.parseUser(userJson);
				// The top-level position replaces any position key inside the user object, and it
				// is 0 when missing.
				if (seatUser != null)
					seatUser.position = position;
			} else {
				Logger.e(tag, "dateSeat=null");
			}
		}

	}

}
