/*
 * Fills a RoomMsgInfo from the first element of the MsgList array and takes the type from the
 * top-level object; later elements are ignored.
 */
package com.galmeto.kkcommon.parser2;

import android.text.TextUtils;

import com.galmeto.kkcommon.struct.RoomMsgInfo;
import com.galmeto.kkcommon.util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomMsgParser extends BaseParser {

    private RoomMsgInfo roomMsg = new RoomMsgInfo();

    public RoomMsgInfo getRoomMsg() {
        return roomMsg;
    }

    public RoomMsgParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        // Without MsgList the default RoomMsgInfo is kept; an empty array sets roomMsg to null, so
        // getRoomMsg can return either.
        if (jsonObject.has("MsgList")) {
            try {
                JSONArray msgListArray = jsonObject.getJSONArray("MsgList");
                if (msgListArray != null && msgListArray.length() > 0) {
                    JSONObject msgList = msgListArray.getJSONObject(0);
                    roomMsg.type = jsonObject.optInt("type");
                    roomMsg.nickname = msgList.optString("nickname");
                    // content, userId and roomId use throwing getters: if one is missing, the
                    // catch keeps the fields set before it and skips the rest.
                    roomMsg.content = msgList.getString("content");
                    roomMsg.userId = msgList.getLong("userId");
                    roomMsg.roomId = msgList.getLong("roomId");
                    roomMsg.roomSource = (msgList.optInt("roomSource"));
                    roomMsg.screenType = (msgList.optInt("screenType"));
                    if (msgList.has("portrait")) {
                        if (msgList.getString("portrait") != null) {
                            // The stored path is wrapped with a fixed image-host prefix and a size
                            // suffix.
                            roomMsg.portrait = "http://ures.example/images" + msgList.getString("portrait") + "!60";
                        }
                    }
                    roomMsg.richLevel = msgList.optInt("richLevel");

                    if(msgList.has("propList")){
                        String propJson = msgList.getString("propList");
                        if (!TextUtils.isEmpty(propJson)) {
                            JSONArray ja = new JSONArray(propJson);
                            roomMsg.propList = (CommonUtils.parsePropList(ja));
                        }
                    }
                } else {
                    roomMsg = null;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


}
