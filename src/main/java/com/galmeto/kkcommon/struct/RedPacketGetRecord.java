/*
 * A plain record of one claim: the claimant's id and name, the amount, and the claim time dtime.
 */
package com.galmeto.kkcommon.struct;

/**
 * One claim of a red packet: who took how much and when.
 */
public class RedPacketGetRecord {
    public long userId;
    public String nickName;
    public long amount;
    public long dtime;
}
