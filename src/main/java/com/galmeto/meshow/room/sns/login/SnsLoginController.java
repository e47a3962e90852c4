/*
 * Holds one lazily made, process-wide controller whose delegate is always NONE. Every login and
 * logout result is therefore left to the caller's own handling.
 */
package com.galmeto.meshow.room.sns.login;

/**
 * Lets the screen that started a login or logout take over what follows the result. HttpManager
 * asks the delegate first; when it returns true, HttpManager posts no result event of its own.
 */
public class SnsLoginController {

    /** Handles a login or logout result; returns true when it has taken the result over. */
    public interface Delegate {
        boolean handleLoginResult(boolean success);

        boolean handleLogoutResult(boolean success);
    }

    /** Takes nothing over, so HttpManager always posts its own events. */
    private static final Delegate NONE = new Delegate() {
        @Override
        public boolean handleLoginResult(boolean success) {
            return false;
        }

        @Override
        public boolean handleLogoutResult(boolean success) {
            return false;
        }
    };

    private static SnsLoginController instance;

    /**
     * The field is final and set to NONE, so getDelegate always returns that same object.
     */
    private final Delegate delegate = NONE;

    private SnsLoginController() {
    }

    /**
     * synchronized keeps two threads from each making an instance on the first call.
     */
    public static synchronized SnsLoginController getInstance() {
        if (instance == null) {
            instance = new SnsLoginController();
        }
        return instance;
    }

    /** Never null: with no delegate set, one that takes nothing over. */
    public Delegate getDelegate() {
        return delegate;
    }
}
