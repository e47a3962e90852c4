/*
 * Extends UserInfo with room-specific state and alias accessors, so room messages, rankings,
 * member lists and the gift panel can read one user object under the names they use. The aliases
 * forward to inherited members: getGender to getSex, getName and getShowName to getNickname, and
 * isStealth and isHidden to isMystery. Identity is the user id alone, since equals and hashCode
 * ignore every other field. toGift and copyUser each build a fresh, partial copy.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A user as shown in room messages and rankings: the user's information (name, portrait, levels,
 * medals) with the room's view of them (mystery, role, props, lucky id). Two RankUsers are equal
 * when they are the same user (their ids), as the room's user lists count them.
 */
public class RankUser extends UserInfo {
    /**
     * mys is read through isMystery and its aliases, and written by setMys or setStatusFlag.
     */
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
    /** 2 while the user is on the mic (live), on the seat of that number. */
    public int liveState;
    /**
     * seat holds the seat number, which is meaningful while liveState is 2.
     */
    public int seat;
    /** The user's state in the actor's mic queue (2: asking again); the queue lists the highest first. */
    public int micState;
    /** How the lucky id shows: its kind and whether it is lit (1). */
    public int luckyIdType;
    public int luckyIdLight;
    /** The user's role as the room's member list gives it. */
    public int roleType;
    public int nobleLevel;
    public String nobleIcon;
    /** The decoration (frame) of the user's avatar. */
    public String decoration;
    /** 1 while the user guards the actor. */
    public int guardState;
    private int starLevel;
    /** What the user gave (rich) and got (star) in a date room's ranks. */
    private long richAmount;
    private long starAmount;
    private java.util.ArrayList<String> badges;
    /**
     * tops, like propIds, is a public list that stays null until assigned.
     */
    public ArrayList<Integer> tops;
    public int platform;
    /** Online state: 2 while the user is live, -1 when unknown. */
    public int state;
    /**
     * sortIndex is the place in a ranking, set by the rank constructor.
     */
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
    /** Chosen in the gift panel as the one a gift goes to. */
    public boolean selected;
    /** The user the gift panel chose last (the others are not fresh). */
    public boolean fresh;
    /** The artist (relation) id a gift to this user is sent with; 0 for the user themself. */
    public long extraId;
    /** The user's kind in a gift ranking. */
    public int type;
    /** The room's member list names the user as live now. */
    public boolean onLive;
    /** What the user earned and spent in all, their city's name and their VIP prop (100001), as the member list gives them. */
    private long earnTotal;
    private long consumeTotal;
    private String cityName;
    private int vipId;

    /** The user's heat (what was given to them in a date room). */
    public long heatValue;

    public long getHeatValue() {
        return heatValue;
    }

    public void setHeatValue(long heatValue) {
        this.heatValue = heatValue;
    }

    /**
     * Leaves every field at its default, so the user id is 0 until setUserId is called.
     */
    public RankUser() {
    }

    /**
     * Sets the id and nickname through the inherited setters, and the other constructors chain
     * here first.
     */
    public RankUser(long userId, String nickname) {
        setUserId(userId);
        setNickname(nickname);
    }

    public RankUser(long userId, String nickname, String portrait) {
        this(userId, nickname);
        setPortrait(portrait);
    }

    public RankUser(long userId, String nickname, int actorLevel) {
        this(userId, nickname);
        // actorLevel is an inherited field written directly, without a setter.
        this.actorLevel = actorLevel;
    }

    /** A user at a place (rank) of a ranking. */
    public RankUser(int rank, long userId, String nickname) {
        this(userId, nickname);
        // Stores the rank in sortIndex. For example, RankUser(3, 42, name) is user 42 at place 3.
        this.sortIndex = rank;
    }

    /** 1 male, 0 female: same as getSex(). */
    public int getGender() {
        // Returns whatever getSex returns, so gender and sex cannot disagree through this class.
        return getSex();
    }

    /** The artist (relation) id the user is reached under. */
    public long getSourceId() {
        // Returns extraId unchanged, so 0 means the user themself.
        return extraId;
    }

    /** A copy as the gift panel's receiver: the user, their artist id and whether chosen. */
    public RankUser toGift() {
        // The copy is a new object, so changing selected on it leaves this user alone. Only the
        // id, nickname, portrait, extraId, selected and fresh carry over, while levels, medals,
        // role and room state stay at their defaults.
        RankUser user = new RankUser(getUserId(), getNickname(), getPortrait());
        user.extraId = extraId;
        user.selected = selected;
        user.fresh = fresh;
        return user;
    }

    @Override
    public boolean equals(Object o) {
        // Only ids are compared, so a user with new levels still equals the old entry, and
        // contains, indexOf and remove find it.
        return o instanceof RankUser && ((RankUser) o).getUserId() == getUserId();
    }

    @Override
    public int hashCode() {
        // Hashes the same id that equals compares. For example, two RankUsers with id 7 and
        // different names fall into one HashSet entry and count once.
        return Long.valueOf(getUserId()).hashCode();
    }

    public boolean isMystery() {
        return mys;
    }

    /** Same as isMystery(): the user is hidden (stealth) in the room. */
    public boolean isStealth() {
        return isMystery();
    }

    public long getRichAmount() {
        return richAmount;
    }

    public void setRichAmount(long richAmount) {
        this.richAmount = richAmount;
    }

    public long getStarAmount() {
        return starAmount;
    }

    public void setStarAmount(long starAmount) {
        this.starAmount = starAmount;
    }

    public int getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(int starLevel) {
        this.starLevel = starLevel;
    }

    /** The badges (their icons) the user wears. */
    public java.util.ArrayList<String> getBadges() {
        return badges;
    }

    public void setBadges(java.util.ArrayList<String> badges) {
        this.badges = badges;
    }

    /** The same user: the same id. */
    /** The flag a room notice sets on its user: whether they show as a mystery user. */
    public void setStatusFlag(boolean mystery) {
        // Routes through setMys, so isMystery, isStealth and isHidden all reflect the flag.
        setMys(mystery);
    }

    /** An official account of the app (role 4). */
    public boolean isOfficial() {
        // Compares role only, so roleType and identity are not consulted.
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

    /** Same as isMystery(). */
    public boolean isHidden() {
        return isMystery();
    }

    /** The user's (rich) level. */
    public int getUserLevel() {
        // Returns the rich level, so user level and rich level are one value.
        return getRichLevel();
    }

    public ArrayList<UserMedal> getMedals() {
        return getMedalList();
    }

    public String getName() {
        return getNickname();
    }

    /** The name the room shows for the user. */
    public String getShowName() {
        return getNickname();
    }

    public void setFollowCount(int followCount) {
        // Forwards to the inherited setFollowsCount; note the extra s in the inherited name.
        setFollowsCount(followCount);
    }

    /** The 128 pixel portrait, the user's portrait. */
    public void setPortrait128(String portrait) {
        // There is no separate 128-pixel field, so this overwrites the portrait.
        setPortrait(portrait);
    }

    public void setEarnTotal(long earnTotal) {
        this.earnTotal = earnTotal;
    }

    public void setConsumeTotal(long consumeTotal) {
        this.consumeTotal = consumeTotal;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int getVipId() {
        return vipId;
    }

    public void setVipId(int vipId) {
        this.vipId = vipId;
    }

    /** The price of the user's link mic, as the actor set it. */
    public int micPrice;

    /** A copy of the user's name, portrait, levels and seat. */
    public RankUser copyUser() {
        // Carries over the id, nickname, portrait, rich and actor levels, vipType, seat and
        // micPrice only. Badges, selection, extraId, mystery and room flags go back to their
        // defaults.
        RankUser copy = new RankUser(getUserId(), getNickName(), getPortrait());
        copy.setRichLevel(getRichLevel());
        copy.setActorLevel(getActorLevel());
        // vipType is an inherited field, copied directly because no setter is used.
        copy.vipType = vipType;
        copy.seat = seat;
        copy.micPrice = micPrice;
        return copy;
    }
}
