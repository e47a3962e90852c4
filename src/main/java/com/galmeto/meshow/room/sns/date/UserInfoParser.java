/*
 * Copies the top-level "userId", "nickname", "richLevel", "state" and "sortIndex" values into one
 * RankUser through BaseParser's getters. The user object exists from construction, so getUserInfo
 * never returns null, though its fields stay at their defaults until parseUserInfo runs.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * 获取用户信息的通用解析方法
 */
public class UserInfoParser extends BaseParser {

    private final String userIdKey = "userId";
    private final String nicknameKey = "nickname";
    private final String richLevelKey = "richLevel";
    private final String stateKey = "state";
    private final String sortIndexKey = "sortIndex";

    private RankUser userInfo;

    public UserInfoParser(JSONObject jsonObject) {
        super(jsonObject);
        userInfo = new RankUser();
    }

    public void parseUserInfo() {
        userInfo.setUserId(getLong(userIdKey));
        userInfo.setNickname(getString(nicknameKey));
        userInfo.setRichLevel(getInt(richLevelKey));
        userInfo.state = getInt(stateKey);
        userInfo.sortIndex = getInt(sortIndexKey);
    }

    public RankUser getUserInfo() {
        return userInfo;
    }

}
