/*
 * Keeps a user's identity in a UserDetail object and everything else in its own fields. The id,
 * nickname, gender and portrait accessors all read or write that detail object. Several aliases
 * (getNickname, setNickName, getPortraitUrl, getAvatarUrl, setMedals) forward to the main
 * accessor, so every spelling sees the same value. Subclasses such as RoomInfo and SeatInfo
 * inherit these accessors, so their user id is this detail's id.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;

/**
 * A user's information: what the profile update sends and the user info request returns, and the
 * user's fan and follow counts. A room's actor (RoomInfo) and a user of a room (RankUser) are
 * users too.
 */
public class UserInfo {

	/**
	 * Created with the object and never replaced here, so getDetail always returns the same
	 * instance. Changes made through it show up in getUserId and the other accessors.
	 */
	private UserDetail detail = new UserDetail();
	private int fansCount;
	private int followsCount;
	/** -1 while the server has not given one. */
	public int userType = -1;
	private String accountName;
	private String loginExtra;

	private int richLevel;
	/** 1 for an actor. */
	private int actorTag;
	/** The user's vip kind (100001 vip, 100004 svip), 0 for none. */
	public int vipType;
	public ArrayList<UserMedal> medalList;
	/** The user's city (its id), 0 for none. */
	private int city;
	private String extraInfo;
	public int actorLevel;
	/** The user's lucky id (0 for none), its kind (idType), whether it shows (luckyFlag, luckyIdStatus) and its colour (1 to 4). */
	public int luckyId;
	public int idType;
	public int luckyFlag;
	public int luckyIdStatus;
	public int luckyIdColor;
	/** The user's date partner in a date room; null for none. */
	public UserInfo dateUser;

	public UserDetail getDetail() {
		return detail;
	}

	public long getUserId() {
		return detail.userId;
	}

	public void setUserId(long userId) {
		detail.userId = userId;
	}

	public String getNickName() {
		return detail.nickname;
	}

	/** Same as getNickName(). */
	public String getNickname() {
		return getNickName();
	}

	public void setNickname(String nickname) {
		detail.nickname = nickname;
	}

	/** Same as setNickname. */
	public void setNickName(String nickname) {
		setNickname(nickname);
	}

	/** 1 male, 0 female. */
	public int getSex() {
		// Reads the same detail.gender that setGender writes; there is no separate sex field.
		return detail.gender;
	}

	public void setGender(int gender) {
		detail.gender = gender;
	}

	public String getPortrait() {
		return detail.portrait;
	}

	/** Same as getPortrait(). */
	public String getPortraitUrl() {
		return getPortrait();
	}

	/** The small picture of the user: the portrait. */
	public String getAvatarUrl() {
		return getPortrait();
	}

	public void setPortrait(String portrait) {
		detail.portrait = portrait;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public int getActorTag() {
		return actorTag;
	}

	public void setActorTag(int actorTag) {
		this.actorTag = actorTag;
	}

	public boolean isActor() {
		// Only an actorTag of 1 counts; 0 or any other value returns false.
		return actorTag == 1;
	}

	public int getActorLevel() {
		return actorLevel;
	}

	public int getLuckyId() {
		return luckyId;
	}

	public void setLuckyId(int luckyId) {
		this.luckyId = luckyId;
	}

	public void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public int getVipType() {
		return vipType;
	}

	public void setVipType(int vipType) {
		this.vipType = vipType;
	}

	public ArrayList<UserMedal> getMedalList() {
		// Returns the stored list itself, so a caller's changes to it are seen here; it is null
		// until a list is set.
		return medalList;
	}

	public void setMedalList(ArrayList<UserMedal> medalList) {
		this.medalList = medalList;
	}

	/** Same as setMedalList. */
	public void setMedals(ArrayList<UserMedal> medals) {
		setMedalList(medals);
	}

	public int getCity() {
		return city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	/** What else the server tells of the user (a text the popup passes on). */
	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getFollowsCount() {
		return followsCount;
	}

	public void setFollowsCount(int followsCount) {
		this.followsCount = followsCount;
	}

	public int getUserType() {
		return userType;
	}

	public String getAccountName() {
		return accountName;
	}

	public String getLoginExtra() {
		return loginExtra;
	}
}
