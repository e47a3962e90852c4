/*
 * Parses an actor's weekly rank reply: after a TagCode check, parse turns each object of
 * "rankList" into a RankUser with id, nickname, gender, rich and actor level and portrait. Users
 * are appended in array order, and each parse adds to rankList until release starts a new one.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an actor's weekly rank ("rankList"): the users in rank order.
 */
public class ActorWeekRankParser extends BaseParser {

	public ArrayList<RankUser> rankList = new ArrayList<RankUser>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		// Any non-zero TagCode returns before the body is read.
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			String pathPrefix = getString("pathPrefix");
			JSONArray list = json.optJSONArray("rankList");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				RankUser user = new RankUser();
				user.setUserId(getLongFrom(jo, "userId"));
				user.setNickname(getStringFrom(jo, "nickname"));
				user.setGender(getIntFrom(jo, "gender"));
				user.setRichLevel(getIntFrom(jo, "richLevel"));
				user.setActorLevel(getIntFrom(jo, "actorLevel"));
				if (jo.has("portrait_path_128")) {
					// The portrait is set only when the key is there, as pathPrefix directly
					// followed by the path.
					user.setPortrait(pathPrefix + getStringFrom(jo, "portrait_path_128"));
				}
				rankList.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// -1 on a parse failure; users already appended stay in rankList.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		rankList = new ArrayList<RankUser>();
	}
}
