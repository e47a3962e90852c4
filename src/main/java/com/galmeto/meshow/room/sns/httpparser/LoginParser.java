/*
 * Turns a login reply into public fields that callers read after parse returns. parse reads
 * TagCode first and takes one of three paths. For 402101 it fills only the ticket pair. Any other
 * non-zero code returns at once with nothing filled. For 0 it copies the profile into
 * loginInfo.user and sets the token and password flags. A reply with no TagCode, unreadable JSON
 * or a TagCode that is not a whole number all give -1.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.struct.UserProfile;

import org.json.JSONObject;

/**
 * Reads a login reply. On success (TagCode 0) loginInfo holds the user's profile and the session
 * token; on 402101 (a login the server wants verified) only the ticket pair is read.
 */
public class LoginParser extends BaseParser {

	/**
	 * The reply keys, one constant per value read below, so a renamed server key changes only
	 * here.
	 */
	private final String userIdKey = "userId";
	private final String tokenKey = "token";
	private final String savedTokenKey = "savedToken";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String portrait128Key = "portrait_path_128";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String moneyKey = "money";
	private final String phoneNumKey = "phoneNum";
	private final String noPwdKey = "noPwd";
	private final String defPwdKey = "defPwd";
	private final String ticketTagKey = "ticketTag";
	private final String ticketKey = "ticket";

	public LoginInfo loginInfo = new LoginInfo();
	/** The session token; sessionToken holds the same value. */
	public String token;
	public String sessionToken;
	/** The token the server keeps for this account, to compare with the stored one. */
	public String savedToken;
	/** The account has no password yet. */
	public boolean needsPassword;
	/** The user should be told to set or change the password (no or default password). */
	public boolean showNotice;
	public String ticketTag;
	public String ticket;

	@Override
	public long parse(String jsonStr) {
		// -1 stays the result for any path that throws before TagCode has been parsed.
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (!json.has("TagCode")) {
				return -1;
			}
			// TagCode is parsed from its string form; text that is not a whole number throws and
			// ends as -1 in the catch.
			tagCode = Long.parseLong(json.getString("TagCode"));
			if (tagCode == 402101) {
				ticketTag = getString(ticketTagKey);
				ticket = getString(ticketKey);
				return tagCode;
			}
			if (tagCode != 0) {
				return tagCode;
			}
			UserProfile user = loginInfo.user;
			user.setUserId(getLong(userIdKey));
			user.setNickname(getString(nicknameKey));
			user.setGender(getInt(genderKey));
			user.setPortrait(getString(portrait128Key));
			user.setActorLevel(getInt(actorLevelKey));
			user.setRichLevel(getInt(richLevelKey));
			user.setMoney(getLong(moneyKey));
			user.setPhoneNum(getString(phoneNumKey));

			token = getString(tokenKey);
			// sessionToken and loginInfo.token get the same string, so a caller reading any of the
			// three sees one value.
			sessionToken = token;
			loginInfo.token = token;
			savedToken = getString(savedTokenKey);
			// Only noPwd 1 sets needsPassword, while showNotice is also set by defPwd 1; e.g.
			// noPwd 0 and defPwd 1 give needsPassword false and showNotice true.
			needsPassword = getInt(noPwdKey) == 1;
			showNotice = needsPassword || getInt(defPwdKey) == 1;
		} catch (Exception e) {
			e.printStackTrace();
			// A throw part way through the success path still reports -1, and loginInfo may then
			// hold a partly filled profile.
			tagCode = -1;
		}
		return tagCode;
	}

	/** Drops the reply; loginInfo is null afterwards, so the parser is not reused. */
	public void release() {
		json = null;
		loginInfo = null;
	}

	/** Same as release. */
	public void reset() {
		release();
	}
}
