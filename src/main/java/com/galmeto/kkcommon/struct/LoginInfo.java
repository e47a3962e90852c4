/*
 * Pairs a user profile with a session token, and both constructors make user and profile point to
 * one object.
 */
package com.galmeto.kkcommon.struct;

/**
 * A login session: the logged-in user and the session token. user and profile name the same
 * profile.
 */
public class LoginInfo {

	public UserProfile user;
	public UserProfile profile;
	public String token;

	public LoginInfo() {
		// The default constructor starts with an empty profile and a null token.
		this(new UserProfile(), null);
	}

	public LoginInfo(UserProfile user, String token) {
		this.user = user;
		// profile is the same reference as user, so a field change made through either name shows
		// in both. Assigning a new object to one of the two names leaves the other on the old
		// profile.
		this.profile = user;
		this.token = token;
	}
}
