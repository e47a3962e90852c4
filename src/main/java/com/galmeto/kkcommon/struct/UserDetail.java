/*
 * Plain holder for the four identity fields that UserInfo reads and writes through its detail
 * object.
 */
package com.galmeto.kkcommon.struct;

/**
 * The details part of a user's information, as the user info request returns it.
 */
public class UserDetail {

	public long userId;
	public String nickname;
	public int gender;
	public String portrait;
}
