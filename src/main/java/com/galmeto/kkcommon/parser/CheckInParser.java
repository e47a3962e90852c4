/*
 * Adds the user's gold coin balance to the inherited parsing of the task list and the two check-in
 * blocks. It repeats the parent's steps in the same order and then reads goldCoin, all inside the
 * TagCode check. An exception in any earlier step skips goldCoin and every later block. The
 * already-parsed TagCode is still returned.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 签到信息及金币数
 *
 */
public class CheckInParser extends CheckInRewardParser {

    public long goldCoin;

    @Override
    public long parse(String jsonStr) {
        long re = -1;

        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    re = Long.parseLong(tmp);
                }
                String taskStr = getString("userTaskList");
                if(!TextUtils.isEmpty(taskStr)){
                    parseTaskArray(new JSONArray(taskStr));
                }
                taskStr = getString("checkIn_10000027_info");
                if(!TextUtils.isEmpty(taskStr)){
                    checkIn27 = parseCheckIn(new JSONObject(taskStr), 10000027L);
                }
                taskStr = getString("checkIn_10000028_info");
                if(!TextUtils.isEmpty(taskStr)){
                    checkIn28 = parseCheckIn(new JSONObject(taskStr), 10000028L);
                }
                // This is reached only when TagCode exists and no earlier block threw, so the
                // balance can be stale even when the return value is 0.
                goldCoin = getLong("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }


}
