/*
 * Fills the detail of one UserInfo from a reply. A nonzero TagCode returns at once; otherwise
 * userId, nickname and gender are read, and when the reply has portrait_path_128, portrait is
 * pathPrefix joined to that path.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;

import org.json.JSONObject;

/**
 * Reads a user's information into user, which always exists (its details stay empty unless the
 * reply succeeded).
 */
public class UserInfoParser extends BaseParser {

	/** The user asked about is the logged-in user. */
	public final boolean self;
	public UserInfo user = new UserInfo();

	public UserInfoParser(boolean self) {
		this.self = self;
	}

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			// The detail is written in place, so anyone holding user sees the new values; release
			// swaps in a fresh UserInfo instead of clearing this one.
			UserDetail detail = user.getDetail();
			detail.userId = getLong("userId");
			detail.nickname = getString("nickname");
			detail.gender = getInt("gender");
			if (json.has("portrait_path_128")) {
				detail.portrait = getString("pathPrefix") + getString("portrait_path_128");
			}
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; the user already handed out stays as it is. */
	public void release() {
		json = null;
		user = new UserInfo();
	}
}
