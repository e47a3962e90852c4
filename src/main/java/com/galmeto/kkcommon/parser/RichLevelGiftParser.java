/*
 * Parses a red packet reply into a RedPacketInfo, together with the minimum rich level when the
 * code is nonzero. Each packet field is copied only when its key exists. The getList array becomes
 * a list of RedPacketGetRecord entries. It returns the TagCode, or -1 when it is absent or
 * unreadable.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.struct.RedPacketGetRecord;
import com.galmeto.kkcommon.struct.RedPacketInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RichLevelGiftParser extends BaseParser {

    private int minRichLevel;
    /**
     * One instance lives as long as the parser and is never reset, so a field missing from a later
     * reply keeps the value from an earlier one.
     */
    private RedPacketInfo giftInfo = new RedPacketInfo();

    public int getMinRichLevel() {
        return minRichLevel;
    }

    public RedPacketInfo getGiftInfo() {
        return giftInfo;
    }

    @Override
    public long parse(String jsonString) {
        long re = -1;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    re = Long.parseLong(tmp);
                }
                // Read only for a nonzero code; after a 0 code the earlier value stays.
                if (re != 0) {
                    minRichLevel = getInt("minRichLevel");
                }
                // The packet fields below are copied whatever the code is, as long as TagCode
                // exists.
                if (json.has("sendId")) {
                    giftInfo.sendId = getString("sendId");
                }
                if (json.has("userId")) {
                    giftInfo.userId = getLong("userId");
                }
                if (json.has("nickName")) {
                    giftInfo.nickName = getString("nickName");
                }
                if (json.has("portrait_path_original")) {
                    giftInfo.portraitOriginal = getString("portrait_path_original");
                }
                if (json.has("portrait_path_1280")) {
                    giftInfo.portrait1280 = getString("portrait_path_1280");
                }
                if (json.has("portrait_path_256")) {
                    giftInfo.portrait256 = getString("portrait_path_256");
                }
                if (json.has("portrait_path_128")) {
                    giftInfo.portrait128 = getString("portrait_path_128");
                }
                if (json.has("portrait_path_48")) {
                    giftInfo.portrait48 = getString("portrait_path_48");
                }
                if (json.has("gender")) {
                    giftInfo.gender = getInt("gender");
                }
                if (json.has("amount")) {
                    giftInfo.amount = getLong("amount");
                }
                if (json.has("count")) {
                    giftInfo.count = getInt("count");
                }
                if (json.has("state")) {
                    giftInfo.state = getInt("state");
                }
                if (json.has("dtime")) {
                    giftInfo.dtime = getLong("dtime");
                }
                if (json.has("getAmount")) {
                    giftInfo.getAmount = getLong("getAmount");
                }
                if (json.has("money")) {
                    giftInfo.money = getLong("money");
                }
                if (json.has("userMoney")) {
                    giftInfo.userMoney = getLong("userMoney");
                }
                if (json.has("getList")) {
                    // A record is built for every element, and its fields are filled only where
                    // the element has the key.
                    ArrayList<RedPacketGetRecord> getList = new ArrayList<>();
                    JSONArray jsonArray = json.getJSONArray("getList");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element makes the cast throw; the catch ends parsing there,
                        // so getList stays unassigned while the fields copied above remain set.
                        JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                        if (jsonObject != null) {
                            RedPacketGetRecord record = new RedPacketGetRecord();
                            if (jsonObject.has("userId")) {
                                record.userId = jsonObject.getLong("userId");
                            }
                            if (jsonObject.has("nickName")) {
                                record.nickName = jsonObject.getString("nickName");
                            }
                            if (jsonObject.has("amount")) {
                                record.amount = jsonObject.getLong("amount");
                            }
                            if (jsonObject.has("dtime")) {
                                record.dtime = jsonObject.getLong("dtime");
                            }
                            getList.add(record);
                        }
                    }
                    // An empty array leaves the earlier getList in place rather than setting an
                    // empty list.
                    if (!getList.isEmpty()) {
                        giftInfo.getList = getList;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return re;
    }
}
