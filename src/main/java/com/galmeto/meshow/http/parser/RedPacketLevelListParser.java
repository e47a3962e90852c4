/*
 * Turns a successful reply's array into DailyBonus objects. Each object's relative countdown
 * becomes an absolute readiness time, taken when the reply is parsed. Parse errors are reported as
 * -1 rather than as the server's code.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.struct.DailyBonus;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of red packet levels (the daily red packets): "redPacketList" of {id, level, openKey,
 * remainingTime (seconds until it opens)}. Its reply's TagCode is its result.
 */
public class RedPacketLevelListParser extends TagCodeParser {

    private List<DailyBonus> redPackets;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        if (tagCode == 0) {
            try {
                JSONArray list = new JSONObject(jsonStr).optJSONArray("redPacketList");
                // The list is created before the loop, so a successful reply without an array
                // yields an empty list instead of null.
                redPackets = new ArrayList<DailyBonus>();
                // The null check in the loop condition skips the loop when the key is absent.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.getJSONObject(i);
                    DailyBonus bonus = new DailyBonus();
                    bonus.id = item.optInt("id");
                    bonus.level = item.optInt("level");
                    bonus.openKey = item.optString("openKey");
                    // remainingTime is in seconds and is added to the current time in
                    // milliseconds. For example, a value of 30 parsed at time T gives readyTime
                    // T+30000.
                    bonus.readyTime = System.currentTimeMillis() + item.optLong("remainingTime") * 1000;
                    redPackets.add(bonus);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A broken item ends parsing with -1, and redPackets keeps the items read before
                // it.
                return -1;
            }
        }
        return tagCode;
    }

    /** null unless the reply succeeded. */
    public List<DailyBonus> getRedPackets() {
        return redPackets;
    }
}
