/*
 * Holds one account string, set by the constructor and left public for reading and changing.
 */
package com.galmeto.meshow.struct;

/**
 * One saved account of AccountDatabase: the account as typed (for phone logins, the 11-digit
 * number).
 */
public class AccountRecord {

    public String account;

    public AccountRecord(String account) {
        this.account = account;
    }
}
