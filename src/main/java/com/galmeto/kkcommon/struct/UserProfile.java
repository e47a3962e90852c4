/*
 * Holds the logged-in user's profile from a login result as private fields behind getters and
 * setters, with setSex forwarding to setGender. medals starts as null, and bindGuardState starts
 * at 1 until setBindGuardState changes it.
 */
package com.galmeto.kkcommon.struct;

/**
 * The logged-in user's profile as returned with a login result.
 */
public class UserProfile {

	private long userId;
	private String nickname;
	private int gender;
	private String portrait;
	private int actorLevel;
	private int richLevel;
	private long money;
	/**
	 * Kept as text, so any leading zeros or a plus sign are kept as given.
	 */
	private String phoneNum;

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

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public int getActorLevel() {
		return actorLevel;
	}

	public void setActorLevel(int actorLevel) {
		this.actorLevel = actorLevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	/** The sex is the gender under another name. */
	public void setSex(int sex) {
		setGender(sex);
	}

	/** The medals the user wears; null while unknown. */
	private java.util.ArrayList<UserMedal> medals;
	/** 0 while the login guard is on (only the bound devices log in), 1 while it is off. */
	private int bindGuardState = 1;

	public java.util.ArrayList<UserMedal> getMedals() {
		return medals;
	}

	public int getBindGuardState() {
		return bindGuardState;
	}

	public void setBindGuardState(int bindGuardState) {
		this.bindGuardState = bindGuardState;
	}
}
