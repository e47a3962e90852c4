/*
 * A process-wide holder of one record id. refresh stores the id and then calls the listener with
 * it, both under the manager's lock. A listener therefore always sees the id already stored, and
 * two refreshes never interleave.
 */
package com.galmeto.kkcommon.message.dynamic;

import android.content.Context;

/**
 * Keeps the login record that the dynamic (news feed) messages are counted for: refresh moves to
 * another record and tells the listener when it has.
 */
public class DynamicMessageManager {

    /** Told the record a refresh moved to. */
    public interface RefreshListener {
        void onRefreshed(long recordId);
    }

    private static DynamicMessageManager instance;

    private long recordId;

    private DynamicMessageManager() {
    }

    /** One manager for the app; the context is not kept. */
    public static synchronized DynamicMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new DynamicMessageManager();
        }
        return instance;
    }

    /** The listener may be null. */
    public synchronized void refresh(RefreshListener listener, long recordId) {
        this.recordId = recordId;
        if (listener != null) {
            // The listener runs on the caller's thread while the manager's lock is still held.
            listener.onRefreshed(recordId);
        }
    }
}
