/*
 * Builds the guest seat list from the positions array. Each element yields exactly one SeatInfo
 * whose position is its array index, filled from the nested user object or left blank for an empty
 * seat, with the lock flag and type taken from the element. A nested sponsor object is parsed too,
 * given the same index and passed to DateState.setCurrent.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.DateSponsor;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateState;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateGuestListParser extends BaseParser {

	private final String tag = "DateGuestListParser";
	private ArrayList<SeatInfo> list = new ArrayList<SeatInfo>();

	public DateGuestListParser(JSONObject jo) {
		super(jo);
	}

	public ArrayList<SeatInfo> getList() {
		return list;
	}

	public void parse() {
		String userListStr = getString("positions");
		if (userListStr != null) {
			try {
				JSONArray users = new JSONArray(userListStr);
				JSONObject pos;
				DateSponsor sponsor;

				for (int i = 0; i < users.length(); i++) {
					pos = (JSONObject) users.get(i);
					SeatInfo user = null;

					JSONObject userJson = pos.optJSONObject("user");
					if (userJson != null)
						user = DateUserParsers.parseUser(userJson);
					// An element with no user object, or one whose user parses to null, still gets
					// a blank SeatInfo, so the list keeps one entry per position.
					if (user == null) {
						user = new SeatInfo();
					}
					// Only isLock equal to 1 locks the seat; a missing key gives 0 and leaves the
					// seat unlocked.
					if (pos.optInt("isLock") == 1) {
						user.locked = true;
					} else {
						user.locked = false;
					}

					sponsor = null;
					JSONObject sponsorJson = pos.optJSONObject("sponsor");
					if (sponsorJson != null) {
						sponsor = DateUserParsers.parseSponsor(sponsorJson);
						// The array index replaces any position key that the sponsor object
						// carried.
						if (sponsor != null)
							sponsor.position = i;

						// Called once for each element that has a sponsor object, in array order.
						DateState.setCurrent(sponsor);
					}
					user.type = pos.optInt("type");

					// The array index overrides any position that parseUser set from the user's
					// own position key; for example, the third element gets position 2.
					user.position = i;
					list.add(user);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Logger.d(tag, "userListStr=null");
		}
	}

}
