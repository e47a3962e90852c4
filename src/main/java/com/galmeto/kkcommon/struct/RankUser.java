package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A user as shown in room messages and rankings: the user's information (name, portrait, levels,
 * medals) with the room's view of them (mystery, role, props, lucky id).
 */
public class RankUser extends UserInfo {
    private boolean mys;
    private int badgeLevel;
    private ArrayList<PropInfo> propList;

    private long charmValue;

    /** The ids of the props the user shows (badges in the chat). */
    public ArrayList<Integer> propIds;

    public int identity;
    public int roomAdmin;
    /** 1 for a room admin (set by the room's admin list). */
    public int adminFlag;
    public ArrayList<Integer> tops;
    public int platform;
    /** Online state: 2 while the user is live, -1 when unknown. */
    public int state;
    public int sortIndex;
    /** The user's lucky (靓号) id and how it is shown. */
    public int validId;
    public int validIdType;
    public int newValidIdType;
    public int validIdLight;
    public String validIdBackIcon;
    public int validIdIconType;
    /** The user's role in the room (2: a user a gift may be selected for). */
    public int role;
    /** Kept in the room's gift users even when they leave the room. */
    public boolean keepCached;

    public RankUser() {
    }

    public RankUser(long userId, String nickname) {
        setUserId(userId);
        setNickname(nickname);
    }

    public boolean isMystery() {
        return mys;
    }

    /** The flag a room notice sets on its user: whether they show as a mystery user. */
    public void setStatusFlag(boolean mystery) {
        setMys(mystery);
    }

    /** An official account of the app (role 4). */
    public boolean isOfficial() {
        return role == 4;
    }

    public void setCharmValue(long charmValue) {
        this.charmValue = charmValue;
    }

    public void setRoomAdmin(int roomAdmin) {
        this.roomAdmin = roomAdmin;
    }

    /** Whether the user is a mystery (神秘人) user. */
    public void setMys(boolean mys) {
        this.mys = mys;
    }

    public void setBadgeLevel(int badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public void setPropList(ArrayList<PropInfo> propList) {
        this.propList = propList;
    }
}
