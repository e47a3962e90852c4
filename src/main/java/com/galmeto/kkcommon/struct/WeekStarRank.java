/*
 * Plain holder for one week-star row; roomSource, screenType and streamType carry the actor's room
 * kind and stream type.
 */
package com.galmeto.kkcommon.struct;

/**
 * A row of the week star ranking as the home list shows it: the actor, the gift and its count.
 */
public class WeekStarRank {
    public long userId;
    public String nickname;
    public String avatarUrl;
    public String giftIconUrl;
    public int giftCount;
    public int roomSource;
    public int screenType;
    public int streamType;
}
