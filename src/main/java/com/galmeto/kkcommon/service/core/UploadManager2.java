package com.galmeto.kkcommon.service.core;

/**
 * The upload manager, one per process. It is made after the runtime permissions are granted
 * (AppBootstrap.initAfterPermissions) and dropped on release.
 */
public class UploadManager2 {

    private static UploadManager2 instance;

    private UploadManager2() {
    }

    public static synchronized UploadManager2 getInstance() {
        if (instance == null) {
            instance = new UploadManager2();
        }
        return instance;
    }

    /** Drops this manager; the next getInstance() makes a new one. */
    public void release() {
        synchronized (UploadManager2.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
