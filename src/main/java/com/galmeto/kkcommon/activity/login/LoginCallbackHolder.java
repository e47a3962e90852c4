/*
 * One static Runnable slot for the whole process; the private constructor leaves only the static
 * field to use.
 */
package com.galmeto.kkcommon.activity.login;

/**
 * What a screen that sent the user to log in wants done once the login succeeds. One holder for
 * the whole app: the login screen clears it when it comes back to the front.
 */
public class LoginCallbackHolder {

    public static Runnable callback;

    private LoginCallbackHolder() {
    }
}
