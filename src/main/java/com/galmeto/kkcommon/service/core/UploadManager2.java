/*
 * A lazily made singleton under the class lock. Besides the create and drop pair, it offers
 * cancel, which only forwards to the UploadTask given and keeps no record of uploads itself.
 */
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

    /** Stops the upload if it has not finished; true when it was stopped. */
    public boolean cancel(com.galmeto.kkcommon.net.transfer.UploadTask task) {
        // A null task returns false without calling anything. Otherwise the answer is whatever
        // task.cancel() reports.
        return task != null && task.cancel();
    }

    /** Drops this manager; the next getInstance() makes a new one. */
    public void release() {
        synchronized (UploadManager2.class) {
            // The identity check keeps a release on an already dropped instance from clearing the
            // one made after it.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
