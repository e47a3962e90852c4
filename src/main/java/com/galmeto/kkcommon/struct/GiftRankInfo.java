/*
 * Holds one weekly gift ranking row and adds to WeekStarRank the room's id, actor level, online
 * count and live type, plus the gift's id, name and worth.
 */
package com.galmeto.kkcommon.struct;

/**
 * A row of the weekly gift ranking: the gift, how many were received, and the actor (and room)
 * that received them.
 */
public class GiftRankInfo extends WeekStarRank {
    public long roomId;
    public int actorLevel;
    public int onlineCount;
    public int liveType;

    /**
     * The gift fields describe the ranked gift itself, apart from the room and actor fields above.
     */
    public int giftId;
    public String giftName;
    public int giftWorth;
}
