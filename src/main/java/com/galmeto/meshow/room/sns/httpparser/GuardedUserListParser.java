/*
 * Parses a user's guard list reply into GuardUser objects, each optionally carrying a GuardInfo
 * built from a nested guardInfo object, and appends them to userGuards. The reply's maxCount is
 * also stored. TagCode is returned when present, and -1 when it is missing or on any exception.
 * reset clears the list, zeroes maxCount and drops the held JSON.
 */
package com.galmeto.meshow.room.sns.httpparser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.GuardInfo;
import com.galmeto.meshow.struct.GuardUser;

/**
 * 用户守护列表的解析器。
 */
public class GuardedUserListParser extends BaseParser{
	public ArrayList<GuardUser> userGuards = new ArrayList<GuardUser>();

	/**
	 * Starts at 32 but is overwritten by each parse with TagCode 0 and set to 0 by reset, so its
	 * value depends on call order.
	 */
	public int maxCount = 32;

	@Override
	public long parse(String jsonStr) {
		long tagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode")) {
				String tagCodeStr = json.getString("TagCode");
				if (tagCodeStr != null) {
					tagCode = Long.parseLong(tagCodeStr);
				}
				if (tagCode == 0) {
					// 总数
					maxCount = getIntFrom(json, "maxCount");
					// 列表
					if(json.has("userGuardList")){
						// getJSONArray throws if userGuardList is not an array, which the outer
						// catch turns into -1.
						JSONArray purchaseArray = json.getJSONArray("userGuardList");
						int len = purchaseArray.length();
						for (int i = 0; i < len; i++) {
							// A non-object element likewise throws and ends the parse with -1;
							// users added before it stay.
							JSONObject tmpJObject = (JSONObject) purchaseArray.get(i);
							if (tmpJObject != null) {
								GuardUser guardUser = new GuardUser();
								// userId
								guardUser.setUserId(getLongFrom(tmpJObject, "userId"));
								// nickName
								guardUser.setNickName(getStringFrom(tmpJObject, "nickName"));
								// photoUrl
								guardUser.setPortrait(getStringFrom(tmpJObject, "portrait_path_128"));
								// gender
								guardUser.setGender(getIntFrom(tmpJObject, "gender"));
								//守护信息
								if(tmpJObject.has("guardInfo")){
									// guardInfo and each icon or car URL field below are read as
									// text and re-parsed as objects, of which only the phone URL
									// is kept.
									JSONObject guardInfoJson = new JSONObject(tmpJObject.getString("guardInfo"));
									GuardInfo guardInfo = new GuardInfo();
									//guardId
									guardInfo.setGuardId(getIntFrom(guardInfoJson, "guardId"));
									//guardName
									guardInfo.setGuardName(getStringFrom(guardInfoJson, "guardName"));
									//guardLevel
									guardInfo.setGuardLevel(getIntFrom(guardInfoJson, "guardLevel"));
									//guardLeftTime
									guardInfo.setGuardLeftTime(getLongFrom(guardInfoJson, "guardLeftTime"));
									//guardIcon
									if(guardInfoJson.has("guardIcon")){
										JSONObject guardIconJson = new JSONObject(guardInfoJson.getString("guardIcon"));
										guardInfo.setGuardIcon(getStringFrom(guardIconJson, "phone"));
									}
									//guardCarId
									guardInfo.setGuardCarId(getIntFrom(guardInfoJson, "guardCarId"));
									//guardCarUrl
									if(guardInfoJson.has("guardCarUrl")){
										JSONObject guardCarUrlJson = new JSONObject(guardInfoJson.getString("guardCarUrl"));
										guardInfo.setGuardCarPhoneUrl(getStringFrom(guardCarUrlJson, "phone"));
									}
									//guardExpireTime
									guardInfo.setGuardExpireTime(getLongFrom(guardInfoJson, "guardExpireTime"));
									//guardYearIcon
									if(guardInfoJson.has("guardYearIcon")){
										// guardYearIcon is optional; when absent no year icon is
										// set.
										JSONObject guardYearIconJson = new JSONObject(guardInfoJson.getString("guardYearIcon"));
										guardInfo.setGuardYearIcon(getStringFrom(guardYearIconJson, "phone"));
									}
									// 黄金守护
									guardInfo.setGoldGuardLevel(getIntFrom(guardInfoJson, "goldGuardLevel"));
									guardInfo.setGoldGuardName(getStringFrom(guardInfoJson, "goldGuardName"));
									// 黄金守护icon
									if (guardInfoJson.has("goldGuardIcon")) {
										JSONObject guardGoldIconJson = new JSONObject(guardInfoJson.getString("goldGuardIcon"));
										guardInfo.setGoldGuardIcon(getStringFrom(guardGoldIconJson, "phone"));
									}
									// Users without a guardInfo key are still added, just with no
									// GuardInfo attached.
									guardUser.setGuardInfo(guardInfo);
								}

								userGuards.add(guardUser);
							}
						}
					}
				}
			} else {
				tagCode = -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			tagCode = -1;
		}
		return tagCode;
	}

	/**
	 * Call before reusing the parser, since parse only appends.
	 */
	public void reset() {
		if(userGuards != null){
			userGuards.clear();
		}
		maxCount = 0;
		json = null;
	}
}
