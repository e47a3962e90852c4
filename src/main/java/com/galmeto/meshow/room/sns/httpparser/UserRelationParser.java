/*
 * Reads userId and isFollowed into relation once TagCode is 0. A nonzero TagCode is returned with
 * relation left unchanged.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.UserRelation;

import org.json.JSONObject;

/**
 * Reads how the logged-in user stands to another user: "userId" and "isFollowed" (1 follows).
 */
public class UserRelationParser extends BaseParser {

	public UserRelation relation = new UserRelation();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		if (tagCode == 0) {
			try {
				json = new JSONObject(jsonStr);
				relation.userId = getLong("userId");
				// Any isFollowed value other than 1, such as 0 or 2, reads as not followed.
				relation.followed = getInt("isFollowed") == 1;
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return tagCode;
	}
}
