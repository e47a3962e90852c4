package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A user as shown in room messages and rankings: name, portrait, levels, medals and props.
 */
public class RankUser {
    private long userId;
    private String nickname;
    private boolean mys;
    private String portrait;
    private int richLevel;
    private int actorTag;
    private int badgeLevel;
    private ArrayList<UserMedal> medalList;
    private ArrayList<PropInfo> propList;

    public int identity;
    public int roomAdmin;
    public int actorLevel;
    public ArrayList<Integer> tops;

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** Whether the user is a mystery (神秘人) user. */
    public void setMys(boolean mys) {
        this.mys = mys;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRichLevel(int richLevel) {
        this.richLevel = richLevel;
    }

    public void setActorTag(int actorTag) {
        this.actorTag = actorTag;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public void setMedalList(ArrayList<UserMedal> medalList) {
        this.medalList = medalList;
    }

    public void setPropList(ArrayList<PropInfo> propList) {
        this.propList = propList;
    }
}
