/*
 * Tracks whether the push room's vip offer is open for a user, and tells the listener when it
 * opens and when it closes.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/**
 * The push room's vip: a user's vip offer from their card (a), closed when the actor opens the
 * stream's panel (e); the listener hears when the vip view shows (a()) and goes (b()).
 */
public class VipManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final PushRoomListeners.p listener;
    private long userId;
    private boolean showing;

    public VipManager(KKRoomActivity activity, View rootView, PushRoomListeners.p listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Opens the vip offer for the user. */
    public void a(long userId) {
        this.userId = userId;
        // Opening while already open calls listener.a() again.
        showing = true;
        if (listener != null) {
            listener.a();
        }
    }

    /** Closes the vip offer. */
    public void e() {
        // Closing when nothing is open does nothing, so listener.b() fires once for each open
        // state.
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.b();
            }
        }
    }
}
