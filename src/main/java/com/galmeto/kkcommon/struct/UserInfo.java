package com.galmeto.kkcommon.struct;

/**
 * A user's information: what the profile update sends and the user info request returns.
 */
public class UserInfo {

	private UserDetail detail = new UserDetail();

	public UserDetail getDetail() {
		return detail;
	}

	public long getUserId() {
		return detail.userId;
	}

	public String getNickName() {
		return detail.nickname;
	}

	public void setNickName(String nickname) {
		detail.nickname = nickname;
	}

	public String getPortrait() {
		return detail.portrait;
	}

	public String getPortraitUrl() {
		return detail.portrait;
	}

	public int getCity() {
		return detail.city;
	}

	public void setPortrait(String portrait) {
		detail.portrait = portrait;
	}

	public void setGender(int gender) {
		detail.gender = gender;
	}
}
