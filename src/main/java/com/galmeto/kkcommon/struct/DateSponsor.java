/*
 * Adds the bid fields to the sponsor. position, remainSeconds and updateTime are inherited from
 * DateSponsorInfo.
 */
package com.galmeto.kkcommon.struct;

/**
 * The sponsor of a date seat as the seat list carries it: the bid and its step, and the sponsored
 * time, besides who and where.
 */
public class DateSponsor extends DateSponsorInfo {
    public long price;
    public long step;
    public long time;
    public long availableTime;
}
