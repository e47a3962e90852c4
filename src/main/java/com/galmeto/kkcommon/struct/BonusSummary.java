/*
 * Plain counters with no logic. Both money fields are in the same cent unit.
 */
package com.galmeto.kkcommon.struct;

/**
 * The user's bonus account: what may be withdrawn and what was earned in all (in cents), and the
 * friends invited and the invited friends who paid.
 */
public class BonusSummary {
    public long withdrawMoney;
    public long totalMoney;
    public int inviteFriendsNum;
    public int payFriendsNum;
}
