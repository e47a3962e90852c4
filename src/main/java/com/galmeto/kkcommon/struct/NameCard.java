/*
 * Holds only the card owner's user id, behind a plain getter and setter.
 */
package com.galmeto.kkcommon.struct;

/**
 * A user's name card as the name card request returns it.
 */
public class NameCard {

	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
