package com.galmeto.kkcommon.net.socket;

/**
 * The room socket's switch: one per process, made when a room connects. While it is disabled the
 * socket must not send (the user logged out or the session ended).
 */
public class SocketManager {

    private static SocketManager instance;

    private volatile boolean enabled = true;

    private SocketManager() {
    }

    /** True once a room has made the manager. */
    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
