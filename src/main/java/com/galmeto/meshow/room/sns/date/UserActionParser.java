/*
 * Reads the result of a user action in a room through BaseParser's getters. It fills a fresh
 * RankUser, an action flag, and the room and followed-user fields, all from top-level keys. count
 * stays -1 until parseUserAction runs.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理员接口解析
 */
public class UserActionParser extends BaseParser {

    final String sPropListKey = "sPropList";

    /**
     * -1 until parseUserAction replaces it.
     */
    private int count = -1;
    public long roomId;
    public long followedId;
    public String followedNick;
    public boolean isAction;

    public RankUser userInfo;

    public UserActionParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getCount() {
        return count;
    }

    public RankUser getUserInfo() {
        return userInfo;
    }

    public void parseUserAction() {
        count = getInt("count");
        // A new RankUser is made on each call, replacing the one from any earlier call.
        userInfo = new RankUser();
        userInfo.setUserId(getLong("userId"));
        userInfo.setNickname(getString("userNick"));
        if(json.has(sPropListKey)) {
            String sPropListStr = getString(sPropListKey);
            if(!TextUtils.isEmpty(sPropListStr)) {
                // If the string is not valid JSON, the error is printed and this stays null when
                // passed on.
                JSONArray sPropListArrayStr = null;
                try {
                    sPropListArrayStr = new JSONArray(sPropListStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userInfo.setPropList(CommonUtils.parsePropList(sPropListArrayStr));
            }
        }
        userInfo.setRoomAdmin(getInt("isRoomAdmin"));
        // Only 1 counts as true for mysType and for action; any other value gives false.
        userInfo.setMys(getInt("mysType") == 1 ? true : false);
        isAction = (getInt("action") == 1 ? true : false);
        roomId = getLong("roomId");
        followedId = getLong("followedId");
        followedNick = getString("followedNick");
    }

}
