/*
 * parse reads four fields of a lucky-gift win. The gift and hit times are public fields; the
 * winner and multiple sit behind h and g. Each is -1 when the message lacks its key.
 */
package com.galmeto.kkcommon.o.e;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A lucky gift won: the winner (h), the gift (c), the hit times (d) and the multiple won (g). */
public class b_2 extends BaseParser {
    public int c;
    public int d;
    private long winnerId;
    private int multiple;

    public b_2(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        c = readInt("giftId");
        d = readInt("hitTimes");
        winnerId = readLong("userId");
        multiple = readInt("multiple");
    }

    public long h() {
        return winnerId;
    }

    public int g() {
        return multiple;
    }
}
