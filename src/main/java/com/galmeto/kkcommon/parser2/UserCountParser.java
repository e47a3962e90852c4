/*
 * Stores userCount and guestCount from the wrapped object for its getters, each 0 when its key is
 * absent.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/**
 * <p><b>类名称：</b> UserCountParser </p>
 * <p><b>类描述：</b>
 *      用于解析房间在看的用户数和游客数
 * </p>
 */
public class UserCountParser extends BaseParser {

    public UserCountParser(JSONObject json) {
        super(json);
    }
    /**房间在看用户数*/
    private int userCount;
    /**房间在看游客数*/
    private int guestCount;


    public void parse() {
        userCount = jsonObject.optInt("userCount");
        guestCount = jsonObject.optInt("guestCount");
    }

    public int getUserCount() {
        return userCount;
    }

    public int getGuestCount() {
        return guestCount;
    }
}
