/*
 * Holds the fragment, root view, room activity and listener given at construction, and adds no
 * behaviour of its own beyond what BaseRoomManager gives it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/** The push room's link-mic gift bar: gifts sent to a linked user go to the listener. */
public class LinkMicGiftBar extends BaseRoomManager {
    private final Fragment fragment;
    private final View rootView;
    private final KKRoomActivity activity;
    private final PushRoomListeners.h listener;

    public LinkMicGiftBar(Fragment fragment, View rootView, KKRoomActivity activity, PushRoomListeners.h listener) {
        this.fragment = fragment;
        this.rootView = rootView;
        this.activity = activity;
        this.listener = listener;
    }
}
