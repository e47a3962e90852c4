/*
 * The user's id and nickname go through accessors, while seat and timing are public fields.
 * Because remainSeconds is stated as of updateTime, the seconds left now are remainSeconds less
 * the seconds elapsed since updateTime.
 */
package com.galmeto.kkcommon.struct;

/**
 * The current date sponsor as DateState keeps it: who, on which seat, and the seconds left as of
 * updateTime.
 */
public class DateSponsorInfo {
    private long userId;
    private String nickname;

    public int position;
    public long remainSeconds;
    public long updateTime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
