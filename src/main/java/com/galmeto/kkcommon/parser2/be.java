/*
 * Adds short accessors over RoomGiftParser for the push room. parse runs the base parse first and
 * then copies the gif url, the gift type and the remaining money, so the accessors are meaningful
 * only after parse.
 */
package com.galmeto.kkcommon.parser2;

import com.galmeto.kkcommon.net.socket.parser.RoomGiftParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A gift sent in the room (10010208) as the push room reads it: the sender (a), the gift (f),
 * the receiver (g), its name (k), unit (j), count (h), hit times (b()), price (e), picture (b),
 * type (c_3), and the sender's money after it (i), when the message gives it (m).
 */
public class be extends RoomGiftParser {
    public String b;
    public int c_3;
    /**
     * Starts at -1 so that m reports no balance until parse finds one.
     */
    private long leftMoney = -1;

    public be(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        super.parse();
        b = getGifUrl();
        c_3 = getGiftType();
        // Read directly with its own -1 default rather than through readLong. A cleared message
        // also gives -1.
        leftMoney = jsonObject == null ? -1 : jsonObject.optLong("leftMoney", -1);
    }

    public RankUser a() {
        return getSender();
    }

    public int f() {
        return getGiftId();
    }

    public RankUser g() {
        return getReceiver();
    }

    public String k() {
        return getGiftName();
    }

    public String j() {
        return getUnit();
    }

    public int h() {
        return getCount();
    }

    public int b() {
        return getHitTimes();
    }

    public long e() {
        return getPrice();
    }

    public boolean m() {
        // 0 counts as given, so a sender left with no money still has m true.
        return leftMoney >= 0;
    }

    public long i() {
        return leftMoney;
    }
}
