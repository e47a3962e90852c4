/*
 * Parses the delayed red packet list that a server reply carries. parse returns the reply's
 * TagCode, or -1 when the TagCode is missing or the JSON is bad, and only a TagCode of 0 fills
 * packets. Each packet read from the list is stamped with the reply's systemTime, so all packets
 * from one reply share one server clock.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelayRedPacketParser extends BaseParser {
    private final String name =  "GetConfigInfoByKeyParser";
    /**
     * Stays null unless TagCode is 0 and a list key is present; it is an empty list when that key
     * does not hold an array.
     */
    private List<DelayRedPacket> packets;
    private String systemTimeKey = "systemTime";
    private String listKey = "list";

    public List<DelayRedPacket> getPackets() {
        return packets;
    }

    @Override
    public long parse(String content) {
        long result = -1;
        try {
            this.json = new JSONObject(content);
            if (this.json.has("TagCode")) {
                String tagCode = this.json.getString("TagCode");
                result = null != tagCode ? Long.parseLong(tagCode) : -1;

                if (0 == result) {
                    // optLong gives 0 when systemTime is absent.
                    long systemTime = this.json.optLong(systemTimeKey);
                    if (this.json.has(listKey)) {
                        this.packets = new ArrayList<DelayRedPacket>();
                        JSONArray array = this.json.optJSONArray(listKey);
                        if (null != array) {
                            for (int i = 0; i < array.length(); i++) {
                                DelayRedPacket redPacket = JsonUtil.fromJson(array.getJSONObject(i).toString(), DelayRedPacket.class);
                                redPacket.systemTime = systemTime;
                                packets.add(redPacket);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = -1;
        }
        return result;
    }
}
