/*
 * Turns a user's entry or exit message into a RankUser plus a member count, a car and a hidden
 * flag. parse must run before the getters. It lets UserInParser read its own fields first, then
 * copies the id and nickname from it and reads the rest. Any negative number is clamped to 0.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.net.socket.parser.UserInParser;
import com.galmeto.kkcommon.struct.RankUser;

import org.json.JSONObject;

/**
 * A user came into (10010204) or left (10010205) the room: the user (g), the room's member
 * count after it (a, userCount), the car they came in (h, null for none) and whether they came hidden (c).
 */
public class ay extends UserInParser {
    private RankUser member;
    private int memberCount;
    private String car;
    private boolean hidden;

    public ay(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        super.parse();
        member = new RankUser();
        member.setUserId(getUserId());
        member.setNickname(getNickname());
        member.setPortrait(readString("portrait"));
        member.setRichLevel(Math.max(0, readInt("richLevel")));
        member.platform = Math.max(0, readInt("platform"));
        member.identity = Math.max(0, readInt("identity"));
        memberCount = Math.max(0, readInt("userCount"));
        car = getPropName();
        // Any value other than 1, including a missing one, gives false.
        hidden = readInt("hidden") == 1;
    }

    public int a() {
        return memberCount;
    }

    public RankUser g() {
        return member;
    }

    public String h() {
        return car;
    }

    public boolean c() {
        return hidden;
    }
}
