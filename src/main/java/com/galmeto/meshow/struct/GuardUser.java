/*
 * Pairs a user's profile fields with a GuardInfo, all set through setters.
 */
package com.galmeto.meshow.struct;

/**
 * A user who guards an actor, with that guard.
 */
public class GuardUser {
    private long userId;
    private String nickName;
    private String portrait;
    /**
     * gender is stored as given; no values are checked here.
     */
    private int gender;
    private GuardInfo guardInfo;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setGuardInfo(GuardInfo guardInfo) {
        // Keeps the GuardInfo passed in, not a copy.
        this.guardInfo = guardInfo;
    }
}
