/*
 * Parses a room member response. parseRoomMembers reads the "userCount" and "guestCount" totals,
 * then parseMembers turns the "userList" string into RankUser members. Each member gets id,
 * profile, levels, the Mys flag, platform, props, medals, identity, a "validId" block and a live
 * state, with defaults for a few absent keys. Members are appended to the list getMembers returns,
 * so parsing twice lists them twice.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMemberListParser extends BaseParser {
	/**
	 * Taken as sent by the server, not counted from members.
	 */
	private int userCount;
	private int guestCount;
	/**
	 * Created once per parser; each parseRoomMembers call appends to it.
	 */
	private ArrayList<RankUser> members = new ArrayList<RankUser>();
	private final String logTag = "RoomMemParser";
	public RoomMemberListParser(JSONObject jsonObject) {
		super(jsonObject);
	}
	public int getUserCount() {
		return userCount;
	}
	public int getGuestCount() {
		return guestCount;
	}
	public ArrayList<RankUser> getMembers() {
		return members;
	}
	public void parseRoomMembers() {
		userCount = getInt("userCount");
		guestCount = getInt("guestCount");
		// A null list is only logged, and the two counts above are still set.
		String userListStr = getString("userList");
		if (userListStr != null) {
			parseMembers(userListStr);
		} else {
			Logger.error(logTag, "userListStr=null");
		}
	}
	
	private void parseMembers(String userListStr) {
		try {
			JSONArray userList = new JSONArray(userListStr);
			int len = userList.length();
			for (int i = 0; i < len; i++) {
				final RankUser member = new RankUser();
				JSONObject userJo = (JSONObject) userList.get(i);
				if (userJo.has("userId")) {
					// userId is read as a long, so ids above the int range are kept intact.
					member.setUserId(userJo.getLong("userId"));
				}
				if (userJo.has("nickname")) {
					member.setNickname(userJo
							.getString("nickname"));
				}
				if (userJo.has("portrait_path_128")) {
					member.setPortrait(userJo
							.getString("portrait_path_128"));
				}
				// A missing gender becomes 1.
				if (userJo.has("gender")) {
					member.setGender(userJo.getInt("gender"));
				} else {
					member.setGender(1);
				}
				if (userJo.has("actorLevel")) {
					member.actorLevel = userJo.getInt("actorLevel");
				}
				// optInt gives 0 when actorTag is absent or not numeric, so unlike the other
				// fields it cannot throw.
				member.setActorTag(userJo.optInt("actorTag"));
				if (userJo.has("richLevel")) {
					member.setRichLevel(userJo.getInt("richLevel"));
				}
                if (userJo.has("isMys")) {
                    // Only the value 1 sets true; any other value sets false, and an absent key
                    // leaves the default.
                    member.setMys(userJo.getInt("isMys") == 1 ? true : false);
                }
				if (userJo.has("platform")) {
					member.platform = userJo.getInt("platform");
				}
				if (userJo.has("propList")) {
					// The value must be a JSON array string. An empty or malformed one throws,
					// which ends the whole loop and loses this member and all later ones.
					String sPropListStr = userJo.getString("propList");
					member.setPropList(RoomNavigator.parsePropList(new JSONArray(sPropListStr)));
				}

				// Medals can come from two keys: userMedal first, then userMedalList appended
				// after it. For example, one medal in each gives a two-element list in that order.
				// With neither key, setMedals is not called.
				ArrayList<UserMedal> medalList = null;
				if (userJo.has("userMedal")) {
					String medalListStr = userJo.getString("userMedal");
					if (medalListStr != null) {
						medalList = UserMedalParser.parseMedalList(medalListStr);
					}
				}
				if (userJo.has("userMedalList")) {
					String medalListArrayStr = userJo.getString("userMedalList");
					if (medalList == null) {
						medalList = UserMedalParser.parseMedalList(medalListArrayStr);
					} else {
						medalList.addAll(UserMedalParser.parseMedalList(medalListArrayStr));
					}
				}
				if (medalList != null) {
					member.setMedals(medalList);
				}

				if (userJo.has("identity")) {
					member.identity = userJo.getInt("identity");
				}

                // An empty validId string fills nothing. Otherwise it is parsed as its own JSON
                // object, and each field is set only when its key exists.
                if (userJo.has("validId")) {
                    String validIdStr = userJo.getString("validId");
                    if(!TextUtils.isEmpty(validIdStr)){
                        JSONObject validIdJo = new JSONObject(validIdStr);
                        if(validIdJo.has("id")){
                            member.validId = validIdJo.getInt("id");
                        }
                        if(validIdJo.has("idType")){
                            member.validIdType = validIdJo.getInt("idType");
                        }
                        if(validIdJo.has("newIdType")){
                            member.newValidIdType = validIdJo.getInt("newIdType");
                        }
                        if(validIdJo.has("isLight")){
                            member.validIdLight = validIdJo.getInt("isLight");
                        }
                        if(validIdJo.has("backIcon")){
                            member.validIdBackIcon = validIdJo.getString("backIcon");
                        }
                        if(validIdJo.has("iconType")){
                            member.validIdIconType = validIdJo.getInt("iconType");
                        }
                    }

                }

                // Only the presence of "onLive" matters, not its value. It gives liveState 2 when
                // present and -1 when absent.
                if(userJo.has("onLive")){
                    member.liveState = 2;
                }else{
                    member.liveState = -1;
                }
				
				Logger.info(logTag, "get mem->" + member);
				members.add(member);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop, and members added before it stay. A
			// ClassCastException from a non-object element is not caught here.
			e.printStackTrace();
		}
	}

}
