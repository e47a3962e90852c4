/*
 * Parses a reply carrying the total amount to be split and the cap on participants, and returns
 * the numeric TagCode, or -1 when it is absent or cannot be read.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

/**
 * 主播分享前获取的瓜分总金额和人数上限
 *
 */
public class ActorShareCoffersParser extends BaseParser {

    private final String logTag = "ActorShareCoffersParser";

    //瓜分总额度
    public int amount;

    //人数上限
    public int limit;

    @Override
    public long parse(String jsonStr) {
        long re = -1;
        Logger.verbose(logTag, "jsonStr->" + jsonStr);
        try {
            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    re = Long.parseLong(tmp);
                }
            }
            // These are read even when TagCode is missing, and each call overwrites both fields;
            // optInt gives 0 for a missing or non-numeric key.
            amount = json.optInt("amount");
            limit = json.optInt("limit");
        } catch (Exception e) {

            // A TagCode that does not parse as a long jumps here before amount and limit are read,
            // so they keep their earlier values.
            e.printStackTrace();
        }
        return re;
    }
}
