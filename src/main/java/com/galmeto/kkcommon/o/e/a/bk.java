/*
 * parse reads "giftId" and "count" as ints. Either is -1 when the message lacks it or holds JSON
 * null, so 0 stays distinct from absent.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A gift order the room server cancelled or reverted: its gift and count. */
public class bk extends BaseParser {
    public int giftId;
    public int count;

    public bk(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        giftId = readInt("giftId");
        count = readInt("count");
    }
}
