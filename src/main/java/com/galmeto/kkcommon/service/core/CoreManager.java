/*
 * A process-wide object made lazily. getInstance and release both lock on CoreManager.class,
 * because a static synchronized method takes the class lock, so creating and dropping the instance
 * never interleave.
 */
package com.galmeto.kkcommon.service.core;

/**
 * The core service manager, one per process. It is made after the runtime permissions are granted
 * (AppBootstrap.initAfterPermissions) and dropped on release.
 */
public class CoreManager {

    private static CoreManager instance;

    private CoreManager() {
    }

    public static synchronized CoreManager getInstance() {
        if (instance == null) {
            instance = new CoreManager();
        }
        return instance;
    }

    /** Drops this manager; the next getInstance() makes a new one. */
    public void release() {
        synchronized (CoreManager.class) {
            // The identity check stops a stale instance from clearing a newer one. For example, if
            // A is released, B is created, and A.release() is called again, B stays in place.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
