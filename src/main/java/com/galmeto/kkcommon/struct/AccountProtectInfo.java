package com.galmeto.kkcommon.struct;

/**
 * What a login the server held back for account protection (code 402101) carries to the screen
 * that asks the user to verify it.
 */
public class AccountProtectInfo {
}
