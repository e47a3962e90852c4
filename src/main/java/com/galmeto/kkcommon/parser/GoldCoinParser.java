/*
 * Reads the TagCode and gold coin balance from a reply like the sample shown. It returns the
 * TagCode, or -1 when it is missing or unreadable.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

/**
 * 解析金币数：{"TagCode":"0","goldCoin":1000}
 *
 */
public class GoldCoinParser extends BaseParser {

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
                // Read only when TagCode exists and parsed without throwing; otherwise the earlier
                // balance stays.
                goldCoin = getLong("goldCoin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }


}
