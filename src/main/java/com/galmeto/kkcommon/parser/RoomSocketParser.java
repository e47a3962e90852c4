/*
 * Parses the room socket reply, which reports its result in ErrTag rather than TagCode. On 0 it
 * fills the room id, screen orientation, room source, WebSocket URL and permit. shouldRefresh then
 * compares a requested room and show type against these values to decide whether the socket
 * address must be fetched again.
 */
package com.galmeto.kkcommon.parser;

import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.util.Logger;

import org.json.JSONObject;

/**
 * get room and chat socket address.<br />
 */
public class RoomSocketParser extends BaseParser {

    private static final String TAG = RoomSocketParser.class.getSimpleName();

    public String wsUrl;

    public int roomId;

    /**
     * 横竖屏属性，默认1
     */
    public int screenType;

    /**
     * 房间来源，未返回时为-1
     */
    public int roomSource;

    /**
     * Keeps 0 unless a successful reply contains the permit key.
     */
    public int permit = 0;

    @Override
    public long parse(String jsonStr) {
        long re = -1l;
        try {
            String socketJson = "socket json = " + jsonStr;
            Logger.info("dbg",socketJson);
            json = new JSONObject(jsonStr);
            if (json.has("ErrTag")) {
                re = getLong("ErrTag");
                if(re == 0){
                    roomId = getInt("roomId");
                    // Absent keys fall back to 1 for screenType and -1 for roomSource, which
                    // shouldRefresh treats as "no source given".
                    screenType = getIntOr("screenType", 1);
                    roomSource = getIntOr("roomSource", -1);
                    wsUrl = getString("ws");

                    if (json.has("permit"))
                    {
                        // A present but non-numeric value falls back to 1.
                        permit = json.optInt("permit", 1);
                    }
                }else{
                    Logger.debug(TAG, "get room soeket failed:" + re);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception forces -1, even if some fields were already filled from the reply.
            re = -1l;
        }
        return re;
    }

    /**
     * 是否需要重新获取
     * @param roomId
     * @param showTypeCode
     * @return  true -- 需要重新获取；false -- 不需要
     */
    public boolean shouldRefresh(long roomId, int showTypeCode) {
        boolean IsDifferent = (roomId != this.roomId);

        int uiCode = showTypeCode;
        // For show types 12 and 13 only the room id decides the result.
        if(showTypeCode == 13 || showTypeCode == 12){
            // 类型 12、13 只比较房间id
            return IsDifferent;
        }

        // With roomSource at -1 only the id is compared. For example, the same roomId with
        // roomSource 3 and showTypeCode 5 needs a refresh exactly when isSameType(5, 3) is false.
        if (roomSource != -1)
        {
            if(!IsDifferent){
                // 房间id没变，如果房间类型不一致，则需要重新获取一次
                IsDifferent = !ChatTypes.TypeCodeMapper.isSameType(uiCode, roomSource);
            }
        }

        return IsDifferent;
    }
}
