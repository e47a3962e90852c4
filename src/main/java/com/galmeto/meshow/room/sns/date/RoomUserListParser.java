/*
 * Turns the "list" array of a JSON response into RankUser entries with id, nickname, level, state
 * and sort index. Each field goes through the readInt, readString or readLong helpers below. When
 * a key is missing or holds the wrong type, they log the error and fall back to 0 or null, so one
 * bad field does not drop the user.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取房间内在线用户列表
 */
public class RoomUserListParser extends BaseParser {

    private List<RankUser> users;

    /**
     * Field names looked up in the response and in each user object.
     */
    private String listKey = "list";
    private String userIdKey = "userId";
    private String nicknameKey = "nickname";
    private String richLevelKey = "richLevel";
    private String stateKey = "state";
    private String sortIndexKey = "sortIndex";

    public RoomUserListParser(JSONObject jsonObject) {
        super(jsonObject);
        users = new ArrayList<RankUser>();
    }

    public void parseUsers() {
        try {
            if(json.has(listKey)) {
                // getJSONArray needs a real JSON array here, not a string that holds one. Anything
                // else throws and leaves users empty.
                JSONArray list = json.getJSONArray(listKey);
                if(list != null && list.length() > 0) {
                    for(int j = 0; j < list.length(); j++) {
                        // A non-object element throws, which ends the loop and keeps the users
                        // added before it.
                        JSONObject userJson = list.getJSONObject(j);
                        final RankUser userInfo = new RankUser();
                        userInfo.setUserId(readLong(userJson, userIdKey));
                        userInfo.setNickname(readString(userJson, nicknameKey));
                        userInfo.setRichLevel(readInt(userJson, richLevelKey));
                        userInfo.state = readInt(userJson, stateKey);
                        userInfo.sortIndex = readInt(userJson, sortIndexKey);
                        // Every element is added, including one without userId, which gets id 0.
                        users.add(userInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int. For example,
     * "richLevel": "12" gives 12, while "richLevel": "abc" prints the error and gives 0.
     */
    protected int readInt(JSONObject obj, String key) {
        int result = 0;
        if(obj.has(key)) {
            try {
                result = obj.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns null when the key is absent.
     */
    protected String readString(JSONObject obj, String key) {
        String result = null;
        if(obj.has(key)) {
            try {
                result = obj.getString(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns 0 when the key is absent or the value is not a number.
     */
    protected long readLong(JSONObject obj, String key) {
        long result = 0;
        if(obj.has(key)) {
            try {
                result = obj.getLong(key);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public List<RankUser> getUsers() {
        return users;
    }
}
