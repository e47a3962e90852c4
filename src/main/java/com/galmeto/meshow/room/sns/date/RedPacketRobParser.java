/*
 * Fills a single RedPacketInfo from the top-level fields of a packet-grab response shaped like the
 * sample above parseRobResult. String fields are copied only when BaseParser's getter returns
 * non-null, and numeric ones are assigned directly. getRobResult returns the object, and recycle
 * drops the JSON reference.
 */
package com.galmeto.meshow.room.sns.date;

import android.text.TextUtils;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抢红包结果
 */
public class RedPacketRobParser extends BaseParser {

    private final String logTag = "RedPacketParser";

    private final String redPaperIdKey = "redPaperId";
    private final String sUserIdKey = "sUserId";
    private final String sNicknameKey = "sNickname";
    private final String sPortraitKey = "sPortrait";
    private final String sRichLevelKey = "sRichLevel";
    private final String sPropListKey = "sPropList";
    private final String dUserIdKey = "dUserId";
    private final String dNicknameKey = "dNickname";
    private final String giftCountKey = "giftCount";
    private final String giftIdKey = "giftId";
    private final String giftNameKey = "giftName";
    private final String unitKey = "unit";
    private final String getRedTimeKey = "getRedTime";

    /**
     * Created in the constructor and never reassigned, so getRobResult does not return null. Each
     * parse writes into this same object.
     */
    private com.galmeto.meshow.room.struct.RedPacketInfo robResult;

    public RedPacketRobParser(JSONObject jsonObject) {
        super(jsonObject);
        robResult = new com.galmeto.meshow.room.struct.RedPacketInfo();
    }

    public com.galmeto.meshow.room.struct.RedPacketInfo getRobResult() {
        return robResult;
    }

    /**
     {
         "redPaperId":"...",
         "sUserId":...,
         "sNickname":"...",
         "sPortrait":"...",
         "sRichLevel":17,
         "sPropList":"",
         "dUserId":...,
         "dNickname":"...",
         "giftCount":10,
         "giftId":250,
         "giftName":"爱心",
         "unit":"个",
         "getRedTime":...
     }
     */
    public void parseRobResult() {
        // This sits outside the try. After recycle, json is null and this line throws before any
        // field is read.
        Logger.info(logTag, "RedPacket RobResult Parser = " + json.toString());
        try {
            // Each string key is read twice, once to test and once to store. When the test fails,
            // the field keeps its previous value.
            if(getString(redPaperIdKey) != null) {
                robResult.redPaperId = getString(redPaperIdKey);
            }

            robResult.senderId = getLong(sUserIdKey);

            if(getString(sNicknameKey) != null) {
                robResult.senderNickname = getString(sNicknameKey);
            }

            robResult.receiverId = getLong(dUserIdKey);

            if(getString(dNicknameKey) != null) {
                robResult.receiverNickname = getString(dNicknameKey);
            }

            if(getString(sPortraitKey) != null) {
                // The portrait value is not stored as sent but wrapped between a fixed address
                // prefix and the "!60" suffix.
                robResult.senderPortrait = "http://images.example/portrait" + getString(sPortraitKey) + "!60";
            }

            robResult.senderRichLevel = getInt(sRichLevelKey);

            // An empty sPropList, as in the sample, is only logged and leaves senderPropList
            // unchanged. A non-empty value must be a JSON array string; otherwise the exception
            // ends parsing, and giftCount and later fields stay unset.
            if(getString(sPropListKey) != null) {
                String sPropListStr = getString(sPropListKey);
                if(!TextUtils.isEmpty(sPropListStr)) {
                    JSONArray sPropListArrayStr = new JSONArray(sPropListStr);
                    robResult.senderPropList = com.galmeto.meshow.room.util.RoomNavigator.parsePropList(sPropListArrayStr);
                }else {
                    Logger.error(logTag, "no propList value");
                }

            }
            robResult.giftCount = getInt(giftCountKey);

            robResult.giftId = getInt(giftIdKey);

            if(getString(giftNameKey) != null) {
                robResult.giftName = getString(giftNameKey);
            }

            if(getString(unitKey) != null) {
                robResult.unit = getString(unitKey);
            }

            // The string check only tests presence. The value is then stored through getLong as
            // robTime.
            if(getString(getRedTimeKey) != null) {
                robResult.robTime = getLong(getRedTimeKey);
            }

        } catch (Exception e) {
            // Any exception leaves robResult holding only the fields set before it.
            e.printStackTrace();
        }
    }

    public void recycle() {
        json = null;
    }

}
