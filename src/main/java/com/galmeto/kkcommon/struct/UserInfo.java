package com.galmeto.kkcommon.struct;

/**
 * A user's information: who they are (id, nickname, portrait), what the profile update sends and
 * the user info request returns, and the user's fan and follow counts. A room's actor (RoomInfo)
 * and a user of a room (RankUser) are users too.
 */
public class UserInfo {

	public long userId;
	private String nickname;
	private String portrait;
	private UserDetail detail = new UserDetail();
	private int fansCount;
	private int followsCount;
	/** -1 while the server has not given one. */
	private int userType = -1;
	private String accountName;
	private String loginExtra;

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
