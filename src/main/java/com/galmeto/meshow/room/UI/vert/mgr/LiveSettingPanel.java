/*
 * Forwards the settings panel's events to the listener: opening hides the stream's controls and
 * closing shows them again. The gift effect choice is both kept in giftEffects and passed on. Each
 * call skips the listener when none was given.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/**
 * The actor's live settings panel: opened over the room (a), it tells the listener to show or
 * hide the stream's controls (a(), b()) and to turn the gift effects on or off (a(boolean)).
 */
public class LiveSettingPanel extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final PushRoomListeners.c listener;
    /**
     * Gift effects start on until a(boolean) says otherwise.
     */
    private boolean giftEffects = true;

    public LiveSettingPanel(KKRoomActivity activity, View rootView, PushRoomListeners.c listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Opens the settings over the fragment's room: the stream's controls hide meanwhile. */
    public void a(Fragment fragment) {
        if (listener != null) {
            listener.a();
        }
    }

    /** The settings closed: the stream's controls show again. */
    public void b() {
        if (listener != null) {
            listener.b();
        }
    }

    /** Turns the gift effects on or off. */
    public void a(boolean enable) {
        // The choice is kept before forwarding, so the field holds the latest value even without a
        // listener.
        giftEffects = enable;
        if (listener != null) {
            listener.a(enable);
        }
    }
}
