/*
 * Stores what the push room's member list is built from, and keeps the latest game text handed to
 * a.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/** The push room's member list: the game's text (a) is kept for it; gifts go to the listener. */
public class ak extends BaseRoomManager {
    private final Fragment fragment;
    private final View rootView;
    private final KKRoomActivity activity;
    private final PushRoomListeners.h listener;
    private String content;

    public ak(Fragment fragment, View rootView, KKRoomActivity activity, PushRoomListeners.h listener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.activity = activity;
        this.listener = listener;
    }

    /** Keeps the game's text; open tells whether the list opens with it. */
    public void a(String content, boolean open) {
        // Each call replaces the text kept earlier.
        this.content = content;
    }
}
