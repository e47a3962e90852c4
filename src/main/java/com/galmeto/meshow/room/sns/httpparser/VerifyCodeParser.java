/*
 * Reads a verify-code login reply. message is read for any TagCode. Only on 0 is the same body
 * parsed again by a LoginParser, for the profile, userId and token, after which banned is read.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.UserProfile;

import org.json.JSONObject;

/**
 * Reads the reply to a verify-code login: the user's profile and session token (read as a login
 * reply), the server's message, and whether the account is banned.
 */
public class VerifyCodeParser extends BaseParser {

	private UserProfile profile;
	public long userId;
	/** The session token the sign-in gives. */
	public String token;
	public String message;
	public boolean banned;

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		try {
			json = new JSONObject(jsonStr);
			message = getString("message");
			if (tagCode != 0) {
				return tagCode;
			}
			LoginParser login = new LoginParser();
			// When the LoginParser fails, profile, userId and token keep their old values (profile
			// stays null on a fresh parser), while banned is still read and 0 can still be
			// returned.
			if (login.parse(jsonStr) == 0) {
				profile = login.loginInfo.profile;
				userId = profile.getUserId();
				token = login.token;
			}
			banned = getInt("banned") == 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	public UserProfile getProfile() {
		return profile;
	}

	/** Drops the parsed reply; the values read stay readable. */
	public void release() {
		json = null;
	}
}
