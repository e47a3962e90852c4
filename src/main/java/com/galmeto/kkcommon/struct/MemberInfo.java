/*
 * Extends UserInfo so room code can fill a member popup. setSex and setAvatarUrl forward to the
 * inherited setters, and the rest read or write inherited fields directly.
 */
package com.galmeto.kkcommon.struct;

/**
 * A room member as their popup shows them: the user's information, copied from what the room
 * knows of them (setters the information lacks are here).
 */
public class MemberInfo extends UserInfo {
	/**
	 * Forwards to setGender, so sex and gender are one stored value.
	 */
	public void setSex(int sex) {
		setGender(sex);
	}

	/**
	 * Forwards to setPortrait, so the avatar and the portrait are the same value.
	 */
	public void setAvatarUrl(String avatarUrl) {
		setPortrait(avatarUrl);
	}

	public int getIdType() {
		return idType;
	}

	public void setIdType(int idType) {
		this.idType = idType;
	}

	public int getLuckyFlag() {
		return luckyFlag;
	}

	public void setLuckyFlag(int luckyFlag) {
		this.luckyFlag = luckyFlag;
	}

	public void setLuckyIdStatus(int luckyIdStatus) {
		this.luckyIdStatus = luckyIdStatus;
	}

	public void setLuckyIdColor(int luckyIdColor) {
		this.luckyIdColor = luckyIdColor;
	}
}
