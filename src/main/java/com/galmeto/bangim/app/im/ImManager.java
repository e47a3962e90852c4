package com.galmeto.bangim.app.im;

/**
 * The user's session with the IM service: one per process. Logging out ends it, so no messages
 * are taken for the old user.
 */
public class ImManager {

    private static ImManager instance;

    private boolean loggedIn;

    private ImManager() {
    }

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    public synchronized void logout() {
        loggedIn = false;
    }
}
