/*
 * On TagCode 0 reads three parts of one reply: the rooms under getRecommendedListResult, the
 * canInvite value, and the loginResult string, which is itself a whole login reply. That string
 * goes to a fresh LoginParser. profile, token and needsPassword are copied only when that nested
 * parse returns 0, and otherwise keep their earlier values.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.UserProfile;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Reads the reply to an open-platform registration, shaped like the phone registration reply
 * (see LoginRecommendParser): the recommended rooms, whether the user can invite, and the
 * nested login result with the new user's profile and token.
 */
public class PlatformRegisterParser extends BaseParser {

	public UserProfile profile;
	public String token;
	public int canInvite;
	public boolean needsPassword;
	public ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			JSONObject recommended = json.optJSONObject("getRecommendedListResult");
			if (recommended != null) {
				// roomList is passed on as a string, with null as the second argument; a missing
				// recommended object leaves rooms as it was.
				rooms.addAll(UserMedalParser.parseRoomList(recommended.optString("roomList"), null));
			}
			canInvite = getInt("canInvite");
			// The null default separates an absent loginResult from an empty one, so only a
			// present value is handed to LoginParser.
			String loginResult = json.optString("loginResult", null);
			if (loginResult != null) {
				LoginParser login = new LoginParser();
				if (login.parse(loginResult) == 0) {
					profile = login.loginInfo.profile;
					token = login.token;
					needsPassword = login.needsPassword;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A throw after rooms were added leaves them in place while the call returns -1.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void reset() {
		json = null;
		rooms = new ArrayList<NearbyActor>();
	}
}
