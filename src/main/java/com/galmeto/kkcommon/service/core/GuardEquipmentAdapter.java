/*
 * A lazily made singleton whose getInstance and release share the class lock. A release clears the
 * static slot, and the next getInstance call builds a fresh object.
 */
package com.galmeto.kkcommon.service.core;

/**
 * The guard equipment manager, one per process. It is made after the runtime permissions are
 * granted (AppBootstrap.initAfterPermissions) and dropped on release.
 */
public class GuardEquipmentAdapter {

    private static GuardEquipmentAdapter instance;

    private GuardEquipmentAdapter() {
    }

    public static synchronized GuardEquipmentAdapter getInstance() {
        if (instance == null) {
            instance = new GuardEquipmentAdapter();
        }
        return instance;
    }

    /** Drops this manager; the next getInstance() makes a new one. */
    public void release() {
        synchronized (GuardEquipmentAdapter.class) {
            // Only the current instance may clear the slot. A release on an older, already dropped
            // object leaves the newer one untouched.
            if (instance == this) {
                instance = null;
            }
        }
    }
}
