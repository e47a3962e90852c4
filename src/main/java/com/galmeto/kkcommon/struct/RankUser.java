package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A user as shown in room messages and rankings: name, portrait, levels, medals and props.
 */
public class RankUser extends UserInfo {
    private long userId;
    private String nickname;
    private boolean mys;
    private String portrait;
    private int richLevel;
    private int actorTag;
    private int badgeLevel;
    private ArrayList<UserMedal> medalList;
    private ArrayList<PropInfo> propList;

    private int gender;
    private long charmValue;

    /** The ids of the props the user shows (badges in the chat). */
    public ArrayList<Integer> propIds;
    private int vipType;

    public int identity;
    public int roomAdmin;
    public int actorLevel;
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
        this.userId = userId;
        this.nickname = nickname;
    }

    public boolean isMystery() {
        return mys;
    }

    /** The flag a room notice sets on its user: whether they show as a mystery user. */
    public void setStatusFlag(boolean mystery) {
        setMys(mystery);
    }

    /** The user's vip kind (100001 vip, 100004 svip), 0 for none. */
    public int getVipType() {
        return vipType;
    }

    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /** An official account of the app (role 4). */
    public boolean isOfficial() {
        return role == 4;
    }

    public ArrayList<UserMedal> getMedalList() {
        return medalList;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getRichLevel() {
        return richLevel;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickname) {
        setNickname(nickname);
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setActorLevel(int actorLevel) {
        this.actorLevel = actorLevel;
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

    public void setMedals(ArrayList<UserMedal> medals) {
        setMedalList(medals);
    }

    public void setPropList(ArrayList<PropInfo> propList) {
        this.propList = propList;
    }
}
