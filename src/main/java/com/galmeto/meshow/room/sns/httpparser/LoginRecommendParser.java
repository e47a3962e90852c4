/*
 * Parses a combined reply that carries a recommended-room list and an embedded login result.
 * parse() requires TagCode 0, then reads udpd, the nested room list (through
 * UserMedalParser.parseRoomList with no path prefix), canInvite and finally the loginResult text,
 * which is delegated to LoginParser. A successful login also writes the profile and token into the
 * AppSettings singleton, so parse() has effects beyond this object's public fields.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.meshow.AppSettings;

import java.util.ArrayList;

import org.json.JSONObject;

public class LoginRecommendParser  extends BaseParser {

	private final String udpdKey = "udpd";

	private final String recommendedListKey = "getRecommendedListResult"; //推荐列表
	private final String roomListKey = "roomList";           //房间列表

	private final String loginResultKey = "loginResult";
	private final String userIdKey = "userId";
	private final String tokenKey = "token";
	private final String nicknameKey = "nickname";
	private final String genderKey = "gender";
	private final String portrait128Key = "portrait_path_128";    //128
	private final String cityKey = "city";
	private final String actorLevelKey = "actorLevel";
	private final String richLevelKey = "richLevel";
	private final String moneyKey = "money";
	private final String fansCountKey = "fansCount";
	private final String followCountKey = "followCount";
	private final String richMaxKey = "richMax";
	private final String actorMaxKey = "actorMax";
	private final String phoneNumKey = "phoneNum";
	private final String noPwdKey = "noPwd";
	private final String defPwdKey = "defPwd";
	private final String areaKey = "area";
	private final String couponCountKey = "couponCount";

	public String tokenStr, udpd;
	public int canInvite;
	public boolean needsPassword;
	public ArrayList<NearbyActor> rooms = new ArrayList<NearbyActor>();

	public UserProfile profile = new UserProfile();

	@Override
	public long parse(String jsonStr) {
		long TagCode = -1;
		try {
			json = new JSONObject(jsonStr);
			if (json.has("TagCode"))
			{
				String TagCodeStr = json.getString("TagCode");
				if (TagCodeStr != null)
					TagCode = Long.parseLong(TagCodeStr);
				else
					TagCode = -1;
				if (TagCode != 0){
					return TagCode;
				}

			}else{
				// A reply with no TagCode returns -1 before any field is read.
				return TagCode;
			}

			if (json.has(udpdKey))
			{
				udpd = json.getString(udpdKey);
			}
			// getRecommendedListResult holds a JSON object as text, which is parsed again to reach
			// roomList.
			String recommendedListStr = getString(recommendedListKey);
			if (!TextUtils.isEmpty(recommendedListStr)){

				JSONObject recommendedListJson = new JSONObject(recommendedListStr);
				if (recommendedListJson.has(roomListKey))
				{
					String RoomListStr = recommendedListJson.getString(roomListKey);
					if (RoomListStr != null)
						rooms.addAll(UserMedalParser.parseRoomList(RoomListStr, null));
				}

			}
			canInvite = getInt("canInvite");

			//登录
			String loginResultStr = getString(loginResultKey);
			if (loginResultStr != null) {
				 LoginParser parser = new LoginParser();
				// The profile, token and password flag are copied only when LoginParser returns 0.
				// Otherwise profile keeps its previous value.
				if(parser.parse(loginResultStr)==0){
					profile = parser.loginInfo.profile;
					AppSettings.getInstance().setProfile(parser.loginInfo.profile);
					AppSettings.getInstance().setToken(parser.token);
					tokenStr = parser.token;
					needsPassword = parser.needsPassword;
				}
				// The nested parser is reset only after its profile and token have been copied
				// out.
				parser.reset();
			}
		} catch (Exception e) {
			// Exceptions are swallowed, so a failure part-way still returns the TagCode already
			// read, which is 0 at this point.
			e.printStackTrace();
		}
		return TagCode;
	}


	/**
	 * After this call rooms and profile are null rather than empty, so readers must check for
	 * null.
	 */
	public void reset()
	{
		rooms.clear();
		tokenStr = null;
		profile = null;
		rooms = null;
		this.json = null;
	}
}
