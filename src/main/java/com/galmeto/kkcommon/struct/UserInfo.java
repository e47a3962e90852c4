package com.galmeto.kkcommon.struct;

/**
 * A user's information: who they are (id, nickname, portrait), what the profile update sends and
 * the user info request returns. A room's actor (RoomInfo) and a user of a room (RankUser) are
 * users too.
 */
public class UserInfo {

	public long userId;
	private String nickname;
	private String portrait;
	private UserDetail detail = new UserDetail();

	public UserDetail getDetail() {
		return detail;
	}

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

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
