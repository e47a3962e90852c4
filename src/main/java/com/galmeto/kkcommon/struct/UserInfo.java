package com.galmeto.kkcommon.struct;

/**
 * A user's information: what the profile update sends and the user info request returns, and the
 * user's fan and follow counts.
 */
public class UserInfo {

	private UserDetail detail = new UserDetail();
	private int fansCount;
	private int followsCount;
	/** -1 while the server has not given one. */
	public int userType = -1;
	private String accountName;
	private String loginExtra;

	public UserDetail getDetail() {
		return detail;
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
