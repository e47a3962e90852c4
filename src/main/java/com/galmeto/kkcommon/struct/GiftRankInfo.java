package com.galmeto.kkcommon.struct;

/**
 * A row of the weekly gift ranking: the gift, how many were received, and the actor (and room)
 * that received them.
 */
public class GiftRankInfo {
    public long userId;
    public long roomId;
    public String nickname;
    public int actorLevel;
    public String posterUrl;
    public int onlineCount;
    public int liveType;
    public int roomSource;
    public int screenType;

    public int giftId;
    public String giftName;
    public int giftCount;
    public int giftWorth;
    public String giftPic;
}
