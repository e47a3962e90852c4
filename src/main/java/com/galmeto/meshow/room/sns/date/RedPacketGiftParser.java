/*
 * Reads the "giftList" entry of a JSON response into GiftInfo objects, one per array element, each
 * with id, name and price when those keys exist. parseGifts fills the list that getGifts returns,
 * and recycle afterwards drops the reference to the source JSON.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取礼物列表
 */
public class RedPacketGiftParser extends BaseParser {

    private final String logTag = "RedPacketGfitParser";

    /**
     * Each key is used for both the has() check and the read.
     */
    private final String giftListKey = "giftList";
    private final String giftIdKey = "giftId";
    private final String giftNameKey = "giftName";
    private final String priceKey = "price";

    private ArrayList<com.galmeto.meshow.room.struct.GiftInfo> gifts;
    public long resultCode;

    public RedPacketGiftParser(JSONObject jsonObject) {
        super(jsonObject);
        gifts = new ArrayList<com.galmeto.meshow.room.struct.GiftInfo>();
    }

    public ArrayList<com.galmeto.meshow.room.struct.GiftInfo> getGifts() {
        return gifts;
    }

    public void parseGifts() {
        // Set to -1 here and in the catch, and no path in this class assigns another value.
        resultCode = -1;
        try {
            if(json.has(giftListKey)) {
                String shopListStr = json.getString(giftListKey);
                // The list is read as a string and parsed again, so an array encoded inside a
                // string is accepted.
                JSONArray giftsArray = new JSONArray(shopListStr);
                Logger.info(logTag, "RedPacket GfitParser = " + giftsArray);
                if(giftsArray.length() > 0) {
                    for(int j = 0; j < giftsArray.length(); j++) {
                        JSONObject gift = (JSONObject)giftsArray.get(j);
                        com.galmeto.meshow.room.struct.GiftInfo giftInfo = new com.galmeto.meshow.room.struct.GiftInfo();
                        if(gift.has(giftIdKey)) {
                            giftInfo.giftId = gift.getInt(giftIdKey);
                        }
                        if(gift.has(giftNameKey)) {
                            giftInfo.giftName = gift.getString(giftNameKey);
                        }
                        if(gift.has(priceKey)) {
                            giftInfo.price = gift.getLong(priceKey);
                        }
                        // Every element is added, even one with none of the three keys. Such an
                        // entry keeps GiftInfo's defaults.
                        gifts.add(giftInfo);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resultCode = -1;
        }
    }

    /**
     * After this call parseGifts would hit json.has on null. The catch would take that exception,
     * print it and leave gifts unchanged, so parse before recycling.
     */
    public void recycle() {
        json = null;
    }
}
