/*
 * Reads a guest's entry or exit into a member count and a bare RankUser that holds only an id and
 * a nickname.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/** A guest (a user not signed in) came into or left the room: the room's member count after it (b). */
public class q extends BaseParser {
    private int memberCount;
    public RankUser guest;

    public q(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        // A negative count, including the -1 of a missing key, is clamped to 0.
        memberCount = Math.max(0, readInt("userCount"));
        guest = new RankUser();
        // A missing userId gives -1 and a missing nickname gives null.
        guest.setUserId(readLong("userId"));
        guest.setNickname(readString("nickname"));
    }

    public int b() {
        return memberCount;
    }
}
