/*
 * Parses the reply that lists an actor's guards. parse checks the TagCode first, then reads
 * "total" and "pathPrefix" and builds one GuardUser per object in "guardList", each carrying a
 * GuardInfo with the guard id, name and level. Each parse appends to guardList, and release swaps
 * in a fresh list.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads an actor's guards ("guardList": each user with the guard level held) and their total.
 */
public class ActorGuardInfosParser extends BaseParser {

	public int total;
	public ArrayList<GuardUser> guardList = new ArrayList<GuardUser>();

	@Override
	public long parse(String jsonStr) {
		long tagCode = parseTagCode(jsonStr);
		// A non-zero TagCode returns at once, leaving total and guardList as they were.
		if (tagCode != 0) {
			return tagCode;
		}
		try {
			json = new JSONObject(jsonStr);
			total = getInt("total");
			String pathPrefix = getString("pathPrefix");
			JSONArray list = json.optJSONArray("guardList");
			// A missing guardList skips the loop, and non-object entries are skipped, so the list
			// can be shorter than the array.
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject jo = list.optJSONObject(i);
				if (jo == null) {
					continue;
				}
				GuardUser user = new GuardUser();
				user.setUserId(getLongFrom(jo, "userId"));
				user.setNickName(getStringFrom(jo, "nickname"));
				user.setGender(getIntFrom(jo, "gender"));
				if (jo.has("portrait_path_128")) {
					// A portrait is set only when its key is present; the path is joined straight
					// to pathPrefix, so "p/" and "a.jpg" give "p/a.jpg".
					user.setPortrait(pathPrefix + getStringFrom(jo, "portrait_path_128"));
				}
				GuardInfo guard = new GuardInfo();
				guard.setGuardId(getIntFrom(jo, "guardId"));
				guard.setGuardName(getStringFrom(jo, "guardName"));
				guard.setGuardLevel(getIntFrom(jo, "guardLevel"));
				user.setGuardInfo(guard);
				guardList.add(user);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Bad JSON gives -1, and users added before the failure stay in guardList.
			return -1;
		}
		return tagCode;
	}

	/** Drops the parsed reply; a list already handed out stays as it is. */
	public void release() {
		json = null;
		guardList = new ArrayList<GuardUser>();
	}
}
