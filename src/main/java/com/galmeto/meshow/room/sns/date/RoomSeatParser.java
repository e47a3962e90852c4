/*
 * Builds the room seat list from the seatList value. Each array element becomes one RoomSeat:
 * nickname, portrait, userId, gender and isMys come from the nested userInfo object, and price and
 * count come from the element itself. Every key is checked with has before it is read, so a
 * missing key leaves that field at RoomSeat's default.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.struct.RoomSeat;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSeatParser extends BaseParser {
	
	private final String tag = "RoomSeatParser";
	private ArrayList<RoomSeat> seats = new ArrayList<RoomSeat>();
	/**
	 * Holds the seat being built; a new RoomSeat is made for each element, so the entries in seats
	 * are distinct objects.
	 */
	private RoomSeat seat;
	
	public RoomSeatParser(JSONObject jo) {
		super(jo);
	}
	
	public ArrayList<RoomSeat> getSeats() {
		return seats;
	}

	public void parse() {
		String seatListStr = getString("seatList");
		Logger.info(tag, "seatListStr=" + seatListStr);;
		if (!TextUtils.isEmpty(seatListStr)) {
			try {
				JSONArray seatsJsonArray = new JSONArray(seatListStr);
				int seatsSize = seatsJsonArray.length();
				JSONObject seatJson;
				for (int i = 0; i < seatsSize; i++) {
					// A non-object element fails this cast with ClassCastException, which the
					// JSONException catch does not handle.
					seatJson = (JSONObject) seatsJsonArray.get(i);
					seat = new RoomSeat();
					if (seatJson.has("userInfo")) {
						// getString returns a nested object as JSON text, which is parsed again
						// below; an empty value skips all the user fields.
						String userInfoStr = seatJson.getString("userInfo");
						if (!TextUtils.isEmpty(userInfoStr)) {
							JSONObject userInfoJson = new JSONObject(userInfoStr);
							if (userInfoJson.has("nickname")) {
								seat.nickname = userInfoJson.getString("nickname");
							}
							if (userInfoJson.has("portrait_path_128")) {
								seat.portrait = userInfoJson.getString("portrait_path_128");
							}
							if (userInfoJson.has("userId")) {
								// getLong keeps ids beyond the int range intact.
								seat.userId = userInfoJson.getLong("userId");
							}
							if (userInfoJson.has("gender")) {
								seat.gender = userInfoJson.getInt("gender");
							}
							if (userInfoJson.has("isMys")) {
								// Only isMys equal to 1 sets the flag.
								seat.isMys = userInfoJson.getInt("isMys") == 1;
							}
						}
					}
					if (seatJson.has("price")) {
						// getLong throws JSONException if price cannot be read as a number, which
						// ends the loop; seats added before that are kept.
						seat.price = seatJson.getLong("price");
					}
					if (seatJson.has("count")) {
						seat.count = seatJson.getInt("count");
					}
					seats.add(seat);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
