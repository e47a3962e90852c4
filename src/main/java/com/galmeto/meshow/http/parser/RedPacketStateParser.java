/*
 * Reads the red packet's state from a successful reply, and passes the status code through.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

import org.json.JSONObject;

/**
 * The state of a red packet ("state": 0 not yet, 2 ready to open). Its reply's TagCode is its
 * result.
 */
public class RedPacketStateParser extends TagCodeParser {

    /**
     * Left at 0, the not-yet state, until a successful reply sets it.
     */
    public int state;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        if (tagCode == 0) {
            try {
                // optInt gives 0 when the key is missing, which reads the same as not yet.
                state = new JSONObject(jsonStr).optInt("state");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tagCode;
    }
}
