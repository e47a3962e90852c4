/*
 * Keeps at most one dispatcher per room group in a static SparseArray. Every lookup, creation and
 * release runs under the class lock, so two threads cannot make two dispatchers for one group. f
 * holds a group, e lets it go, and k looks one up, creating it when it is absent.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.util.SparseArray;

import com.galmeto.meshow.room.UI.vert.VertRoomDispatcher;

import java.util.ArrayList;

/**
 * The dispatchers of the rooms that have no VertRoomManagerBase (the push room): one per room
 * type, made (f), looked up (k) and let go (e) by it.
 */
public class PushRoomDispatcher extends VertRoomDispatcher {
    private static final SparseArray<PushRoomDispatcher> dispatchers = new SparseArray<>();

    private PushRoomDispatcher(int group) {
        managersByGroup.put(group, new ArrayList<PkRoomListener>());
        // A new dispatcher counts as held once, matching the f call that made it.
        retainGroup(group);
    }

    /** Makes the group's dispatcher, or holds the one there is once more. */
    public static synchronized void f(int group) {
        PushRoomDispatcher dispatcher = dispatchers.get(group);
        if (dispatcher == null) {
            dispatchers.put(group, new PushRoomDispatcher(group));
        } else {
            dispatcher.retainGroup(group);
        }
    }

    /** The group's dispatcher (made if there is none). */
    public static synchronized VertRoomDispatcher k(int group) {
        if (dispatchers.get(group) == null) {
            // k calls f while already holding the class lock. Java's locks are reentrant, so this
            // does not deadlock, and a dispatcher made this way starts held once.
            f(group);
        }
        return dispatchers.get(group);
    }

    /** Lets go of the group's dispatcher: the last holder destroys its managers. */
    public static synchronized void e(int group) {
        PushRoomDispatcher dispatcher = dispatchers.get(group);
        // The managers are destroyed and the entry removed only when releaseGroup reports true.
        // After that, a later k or f for the group builds a fresh dispatcher.
        if (dispatcher != null && dispatcher.releaseGroup(group)) {
            dispatcher.destroyGroup(group);
            dispatchers.remove(group);
        }
    }
}
