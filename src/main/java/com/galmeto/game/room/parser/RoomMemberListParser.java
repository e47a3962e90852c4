/*
 * Turns a room member-list response into RankUser objects plus a total count and an index range.
 * parse reads the top-level numbers and then parses the userList array string one element at a
 * time. Each member is appended to the list made in the constructor, so calling parse twice adds
 * the members twice. reset clears the counts and the JSON object and drops the list.
 */
package com.galmeto.game.room.parser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BadgeLevelParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间用户列表解析
 */
public class RoomMemberListParser extends BaseParser{

	private int memberTotal;
	
	private int guestCount;	// 游客人数
	private ArrayList<RankUser> members;
	private int startIndex;
	private int endIndex;
	
	private final String tag = "RoomMemListParser";

	public RoomMemberListParser(JSONObject jParam) {
		super(jParam);
		this.members = new ArrayList<RankUser>();
	}
	
	public int getMemberTotal() {
		return memberTotal;
	}

	public void parse() {
		memberTotal = getInt("userCount");
		guestCount = getInt("guestCount");
		startIndex = getInt("startIndex");
		endIndex = getInt("endIndex");
		String userListStr = getString("userList");
		Logger.d(tag, "mMemberTotal :"+ memberTotal + " mGuestCount : " + guestCount + " start : "+ startIndex + " end : " + endIndex + " userListStr : " + userListStr );
		
		// Without userList the member list stays as it was, which is empty for a new parser.
		if (userListStr != null) {
			parseUserList(userListStr);
		} else {
			Logger.d(tag, "userListStr=null");
		}
	}
	
	private void parseUserList(String userListStr){
		try {
			// A JSONException aborts the whole loop: members already added stay, and the current
			// and later elements are lost.
			JSONArray jarry = new JSONArray(userListStr);
			int n = jarry.length();
			for (int i = 0; i < n; i++) {
				RankUser mem = new RankUser();
				JSONObject obj = (JSONObject) jarry.get(i);
				
				// The opt getters return 0 or an empty string when a key is missing, so these
				// fields are always set. The has-guarded fields below keep RankUser's own values
				// when their key is absent, except gender, which falls back to 1.
				mem.setCity(obj.optInt("city"));
				mem.setFollowCount(obj.optInt("followCount"));
				mem.setFansCount(obj.optInt("fansCount"));
				mem.setEarnTotal(obj.optLong("earnTotal"));
				mem.setConsumeTotal(obj.optLong("consumeTotal"));
				mem.setCityName(obj.optString("cityName"));
				
				if(obj.has("userId")){
					mem.setUserId(obj.getLong("userId"));
				}
				if(obj.has("nickname")){
					mem.setNickname(obj.getString("nickname"));
				}
				if(obj.has("portrait_path_128")){
					mem.setPortrait128(obj.getString("portrait_path_128"));
				}
				if(obj.has("gender")){
					mem.setGender(obj.getInt("gender"));
				}else{
					mem.setGender(1);
				}
				if(obj.has("actorLevel")){
					mem.actorLevel = obj.getInt("actorLevel");
				}
				if(obj.has("richLevel")){
					mem.setRichLevel(obj.getInt("richLevel"));
				}
				if(obj.has("isMys")){
					mem.setMys(obj.getInt("isMys") == 1);
				}
				if (obj.has("platform")) {
					mem.platform = obj.getInt("platform");
				}
				// 主播标签
				if (obj.has("actorTag")) {
					mem.setActorTag(obj.getInt("actorTag"));
				}
				if (obj.has("propList")) {
					// propList holds a JSON array as a string, and each entry is cast to Integer;
					// only the value 100001 sets the VIP id, and other values are ignored.
					String idsStr = obj.getString("propList");
					JSONArray ids = new JSONArray(idsStr);
					int idCount = ids.length();
					Logger.info(tag, "idsStr:" + idsStr);

					for (int j = 0; j < idCount; j++) {
						int propId = (Integer) ids.get(j);
						Logger.verbose(tag, "idx:" + j + ",id=" + propId);
						Logger.verbose(tag, "mem.vipId:" + mem.getVipId());

						switch (propId) {
						case 100001: {
							mem.setVipId(propId);
							break;
						}
						}
					}
				}
				
				// Medals from userMedal and userMedalList are merged, so 2 and 3 entries give a
				// list of 5. If only one key exists, that list alone is used, and if neither
				// exists setMedals is not called.
				ArrayList<UserMedal> medals = null;
				if (obj.has("userMedal")) {
					String objMedal = obj.getString("userMedal");

					if (objMedal != null) {
						medals = UserMedalParser.parseMedalList(objMedal);
					}
				}

				if (obj.has("userMedalList")) {
					String userMedalList = obj.getString("userMedalList");
					if (medals == null) {
						medals = UserMedalParser.parseMedalList(userMedalList);
					} else {
						medals.addAll(UserMedalParser.parseMedalList(userMedalList));
					}
				}

				if (medals != null) {
					mem.setMedals(medals);
				}
				
				if(obj.has("identity")){
					mem.identity = obj.getInt("identity");
				}
				
				if(obj.has("validId")){
					// validId holds a nested JSON object as a string. Each of its keys is copied
					// only when present, and an empty string skips them all.
					String validIdJsonStr = obj.getString("validId");
					if(!TextUtils.isEmpty(validIdJsonStr)){
						JSONObject validIdJsonObj = new JSONObject(validIdJsonStr);
						if(validIdJsonObj.has("id")){
							mem.validId = validIdJsonObj.getInt("id");
						}
						if(validIdJsonObj.has("idType")){
							mem.idType = validIdJsonObj.getInt("idType");
						}
						if(validIdJsonObj.has("isLight")){
							mem.validIdLight = validIdJsonObj.getInt("isLight");	
						}
						if(validIdJsonObj.has("newIdType")){
							mem.newValidIdType = validIdJsonObj.getInt("newIdType");							
						}
						if(validIdJsonObj.has("backIcon")){
							mem.validIdBackIcon = validIdJsonObj.getString("backIcon");							
						}	
						if(validIdJsonObj.has("iconType")){
							mem.validIdIconType = validIdJsonObj.getInt("iconType");							
						}							
					}
				}
				
				// onLive is true whenever the key exists, whatever its value; for example,
				// "onLive":0 still gives true.
				mem.onLive = obj.has("onLive");
				Logger.verbose(tag, "get mem->" + mem);

				if(obj.has("bLevel")){
					String objBLevel = obj.getString("bLevel");
					
					if(!TextUtils.isEmpty(objBLevel)) {
						BadgeLevelParser parser = new BadgeLevelParser();
						parser.parse(objBLevel);
						
						mem.setBadgeLevel(parser.getBadgeLevel());
					}
				}
				members.add(mem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	/**
	 * After reset the member list is null, not empty.
	 */
	public void reset() {
		jsonObject = null;
		memberTotal = 0;
		if (members != null) {
			members.clear();
		}
		members = null;
	}
	
}
