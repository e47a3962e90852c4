package com.galmeto.kkcommon.struct;

/**
 * A user's information: what the profile update sends and the user info request returns.
 */
public class UserInfo {

	private UserDetail detail = new UserDetail();

	public UserDetail getDetail() {
		return detail;
	}
}
