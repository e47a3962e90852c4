/*
 * Builds RedPacketInfo entries from the "redList" entry of a JSON response. parseRedPackets reads
 * that entry as a string and hands it to parseRedList, which parses it as an array. Each element
 * gives a packet id, the sender's id, nickname and portrait path, and the give time, each only
 * when present. recycle clears the JSON reference once parsing is done.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取红包列表
 */
public class RedPacketListParser extends BaseParser {

    private static final String logTag = RedPacketListParser.class.getSimpleName();
    private final String redListKey = "redList";
    private ArrayList<com.galmeto.meshow.room.struct.RedPacketInfo> redPackets;

    public RedPacketListParser(JSONObject jsonObject) {
        super(jsonObject);
        redPackets = new ArrayList<com.galmeto.meshow.room.struct.RedPacketInfo>();
    }

    public ArrayList<com.galmeto.meshow.room.struct.RedPacketInfo> getRedPackets() {
        return redPackets;
    }

    public void parseRedPackets() {
        // This log call sits outside the try. Once recycle has set json to null, json.toString()
        // throws here, so parseRedPackets must come before recycle.
        Logger.info(logTag, "RedPacket Parser = " + json.toString());
        try {
            String str = getString(redListKey);
            // A null string skips parsing and leaves redPackets empty.
            if(str != null) {
                parseRedList(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseRedList(String redListStr) {
        try {
            JSONArray list = new JSONArray(redListStr);
            for(int i = 0; i < list.length(); i++) {
                com.galmeto.meshow.room.struct.RedPacketInfo redpacketInfo = new com.galmeto.meshow.room.struct.RedPacketInfo();
                // A non-object element throws ClassCastException, which parseRedList's
                // JSONException catch does not handle. It reaches the catch in parseRedPackets
                // instead, and entries already added stay.
                JSONObject redBagInfo = (JSONObject)list.get(i);
                if(redBagInfo.has("redPaperId")) {
                    redpacketInfo.redPaperId = redBagInfo.getString("redPaperId");
                }
                if(redBagInfo.has("sUserId")) {
                    // The server key sUserId is stored as senderId, and sNickname as
                    // senderNickname.
                    redpacketInfo.senderId = redBagInfo.getLong("sUserId");
                }
                if(redBagInfo.has("sNickname")) {
                    redpacketInfo.senderNickname = redBagInfo.getString("sNickname");
                }
                if(redBagInfo.has("portrait_path_128")) {
                    redpacketInfo.portraitPath = redBagInfo.getString("portrait_path_128");
                }
                if(redBagInfo.has("giveTime")) {
                    redpacketInfo.giveTime = redBagInfo.getLong("giveTime");
                }
                // Every element is added, even one with no recognised keys.
                redPackets.add(redpacketInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void recycle() {
        json = null;
    }

}
