/*
 * Parses the doll-room page reply: on TagCode 0, JsonUtil.fromJson maps the whole text to a new
 * DollRoomBean. Other codes leave dollRoom as it was and are returned unchanged.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.util.JsonUtil;
import com.galmeto.meshow.struct.DollRoomBean;

/**
 * A page of doll rooms, read whole into a DollRoomBean when TagCode is 0.
 */
public class DollRoomListParser extends BaseParser {
    private DollRoomBean dollRoom;

    public DollRoomBean getDollRoom() {
        return dollRoom;
    }

    @Override
    public long parse(String jsonStr) {
        long tagCode = parseTagCode(jsonStr);
        if (tagCode == 0) {
            dollRoom = JsonUtil.fromJson(jsonStr, DollRoomBean.class);
        }
        return tagCode;
    }
}
