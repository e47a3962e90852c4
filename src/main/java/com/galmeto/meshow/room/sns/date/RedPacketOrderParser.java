/*
 * Reads "order" and "diffCount" into fields that getOrder and getDiffCount return once
 * parseOrderInfo has run. parseNone reads nothing and leaves both at 0.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * 抢红包名次信息
 */
public class RedPacketOrderParser extends BaseParser {

    private int order;
    private int diffCount;

    public RedPacketOrderParser(JSONObject jsonObject) {
        super(jsonObject);
    }

    public void parseNone() {
    }

    public void parseOrderInfo() {
        order = getInt("order");
        diffCount = getInt("diffCount");
    }

    public int getOrder() {
        return order;
    }

    public int getDiffCount() {
        return diffCount;
    }

}
