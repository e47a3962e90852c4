/*
 * Gathers one gift event into a flyway item. Every fact about the send comes in through the
 * constructor and stays fixed after that. Only the total money and valueType can change once the
 * message exists. The sender and receiver are RankUser objects held by reference.
 */
package com.galmeto.kkcommon.room.flyway;

import android.content.Context;

import com.galmeto.kkcommon.struct.RankUser;

/**
 * A gift sent in some room, shown on the flyway: who sent what to whom, where, how many.
 */
public class FlywayMsg extends FlywayItem {

    /** The gift of a flyway message. */
    public static class GiftInfo {
        public int giftId;
        public String unit;
        public String giftName;
    }

    private final Context context;
    private final int roomSource;
    private final long roomId;
    private final int screenType;
    private final long time;
    private final int count;
    private final int hitTimes;
    private final RankUser sender;
    private final RankUser receiver;
    private final GiftInfo giftInfo;
    /**
     * This field is not final: setTotalMoney sets it after construction, and it stays 0 until
     * then.
     */
    private long totalMoney;

    /**
     * Public and mutable, so callers read and write it directly instead of through a setter.
     */
    public int valueType;

    public FlywayMsg(Context context, int roomSource, long roomId, int screenType, long time, int count,
            int hitTimes, RankUser sender, RankUser receiver, GiftInfo giftInfo) {
        this.context = context;
        this.roomSource = roomSource;
        this.roomId = roomId;
        this.screenType = screenType;
        this.time = time;
        this.count = count;
        this.hitTimes = hitTimes;
        this.sender = sender;
        this.receiver = receiver;
        this.giftInfo = giftInfo;
    }

    public void setTotalMoney(long totalMoney) {
        this.totalMoney = totalMoney;
    }
}
