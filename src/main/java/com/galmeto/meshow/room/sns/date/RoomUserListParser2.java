/*
 * Parses a user ranking reply into RankItem objects. When the root has a list key, parse reads it
 * as an array and keeps users with a positive userId; otherwise it reads the root itself as one
 * user into single. The type passed to the constructor picks the level source: 1 reads actorLevel,
 * and any other value reads richLevel.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.meshow.room.struct.RankItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomUserListParser2 extends BaseParser {
	private ArrayList<RankItem> list;
	private RankItem single;
	 
	/**
	 * parse sets it to -1 at the start and again in the catch.
	 */
	public long status;
	
	private final String listKey = "list";
	final String totalKey = "total";
	final String userIdKey = "userId";
	final String portraitKey = "portrait_path_128";
	final String nicknameKey = "nickname";
	final String richLevelKey = "richLevel";
	final String actorLevelKey = "actorLevel";
	final String genderKey = "gender";

	private int type;

	
	public RoomUserListParser2(JSONObject jo, int type) {
		super(jo);
		this.type = type;
	}
	
	public ArrayList<RankItem> getList() {
		return list;
	}
	

	public RankItem getSingle() {
		return single;
	}

	public void parse() {
		status = -1;
		try {
			if (jo.has(listKey)) {
				// list is created only on this path, so getList returns null for a single-user
				// reply and getSingle returns null for a list reply.
				list = new ArrayList<RankItem>();
				String listStr = jo.getString(listKey);
				JSONArray jsonUserList = new JSONArray(listStr);
				if (jsonUserList.length() > 0) {
					RankItem user;
					for (int listIndex = 0; listIndex < jsonUserList.length(); listIndex++) {
						user = parseUser((JSONObject) jsonUserList.get(listIndex));
						// Elements without a userId key come back null and are dropped, as are ids
						// of 0 or less.
						if (user != null && user.userId > 0) {
							list.add(user);
						}
					}
				}
			} else {
				single = parseUser(jo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = -1;
		}
	}
	
	private RankItem parseUser(JSONObject userJson) {
		RankItem user = null;
		// Returns null when there is no userId key; a present key that getLong cannot read throws
		// JSONException, which is caught, and the partly filled item is returned.
		if (userJson.has(userIdKey)) {

			user = new RankItem();
			try {
				user.userId = userJson.getLong(userIdKey);
				user.nickname = userJson.optString(nicknameKey);
				user.portrait = userJson.optString(portraitKey);
				if(type == 1) {
					user.level = userJson.optInt(actorLevelKey);
				} else {
					user.level = userJson.optInt(richLevelKey);
				}
				user.total = userJson.optLong(totalKey);
				// Gender defaults to 1 when the key is missing or not numeric.
				user.gender = userJson.optInt(genderKey,1);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return user;
	}

	
}
