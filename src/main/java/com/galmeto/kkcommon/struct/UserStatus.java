package com.galmeto.kkcommon.struct;

/**
 * A user status sent to the server.
 */
public class UserStatus {
}
