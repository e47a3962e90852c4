/*
 * Plain holder for one bonus-account entry, whose type is one of the TYPE_ constants below.
 */
package com.galmeto.kkcommon.struct;

/**
 * One entry of the user's bonus account: what it was for (type), when (time, as shown) and the
 * amount in cents (negative for a withdrawal).
 */
public class RewardRecord {
    public static final int TYPE_INVITATION_REWARD = 1;
    public static final int TYPE_FRIEND_REBATE = 2;
    public static final int TYPE_PAY_REWARD = 3;
    public static final int TYPE_DAY_REWARD = 4;
    public static final int TYPE_WITHDRAW = 5;
    public static final int TYPE_ACTIVE_REWARD = 6;
    public static final int TYPE_SHARE_REWARD = 7;

    public int type;
    public String time;
    /**
     * Cents, so 150 means 1.50 and -500 is a withdrawal of 5.00.
     */
    public long money;
}
