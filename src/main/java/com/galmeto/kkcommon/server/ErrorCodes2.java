/*
 * Holds server error codes as public, mutable ints. Until resetCodes runs, the kick-out, banned,
 * login-fail, busy and timeout codes read 0, while network-error, forbidden and maintenance have
 * values from the start.
 */
package com.galmeto.kkcommon.server;

public final class ErrorCodes2 {

    public static int KICK_OUT_CODE = 0;
    public static int BANNED_CODE = 0;
    public static int LOGIN_FAIL_CODE = 0;
    public static int NETWORK_ERROR_CODE = 40000018;
    public static int SERVER_BUSY_CODE = 0;
    public static int TIMEOUT_CODE = 0;
    public static int FORBIDDEN_CODE = 50001022;
    public static int MAINTENANCE_CODE = 50001024;



    /**
     * Sets the five zero-initialized codes and rewrites network-error with its initial value;
     * forbidden and maintenance are left as they are.
     */
    public static final void resetCodes() {
        KICK_OUT_CODE = 20031005;
        BANNED_CODE  = 20031008;
        LOGIN_FAIL_CODE = 20031006;
        NETWORK_ERROR_CODE = 40000018;
        SERVER_BUSY_CODE = 20010501;
        TIMEOUT_CODE = 20010502;
    }
}
