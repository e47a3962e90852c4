/*
 * Bundles what an abnormal login first sent with the ticket pair from the server, so the login can
 * be sent again with verification. All fields are public and written directly.
 */
package com.galmeto.kkcommon.struct;

/**
 * What a login that the server flagged as abnormal needs to be sent again with verification:
 * the account, password and login type as first sent, and the ticket pair the server returned.
 */
public class LoginCredential {

	public String account;
	public String password;
	public int loginType;
	public boolean saveAccount;
	public String ticketTag;
	public String ticket;

	/** Leaves the password and ticket out, so the credential can be logged. */
	@Override
	public String toString() {
		// password, ticketTag and ticket are not in this string, so printing a credential does not
		// show them; adding any of them here would expose it wherever the object is printed.
		return "LoginCredential[account=" + account + ", loginType=" + loginType + ", saveAccount="
				+ saveAccount + "]";
	}
}
