/*
 * A lazily made singleton under the class lock. onLoginSuccess is synchronized on the instance, so
 * the flag and the time are written together. No method here sets loggedIn back to false.
 */
package com.galmeto.kkcommon.session;

/**
 * The login session of this process: whether a login has succeeded since start, and when.
 */
public class SessionManager {

    private static SessionManager instance;

    private boolean loggedIn;
    /**
     * Wall-clock milliseconds taken by System.currentTimeMillis at the latest login success. It
     * stays 0 until the first one.
     */
    private long loginTime;

    private SessionManager() {
    }

    public static synchronized SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    /** A login (token, open platform or guest) has succeeded: the session starts now. */
    public synchronized void onLoginSuccess() {
        loggedIn = true;
        loginTime = System.currentTimeMillis();
    }
}
