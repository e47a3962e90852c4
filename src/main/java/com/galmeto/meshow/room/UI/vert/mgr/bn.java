package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/**
 * The push room's lucky bags (red packets): the list of the room's bags (a(roomId, mode)), and the
 * entry that hides while the room's panel is up (d).
 */
public class bn extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final RoomPopupPanel popupPanel;
    private final by.at listener;
    private long roomId;
    private int roomMode;
    private boolean expanded;

    public bn(KKRoomActivity activity, View rootView, RoomPopupPanel popupPanel, by.at listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.popupPanel = popupPanel;
        this.listener = listener;
    }

    /** Opens the room's lucky bags: a visitor is asked to log in first. */
    public void a(long roomId, int roomMode) {
        if (listener != null && listener.a()) {
            return;
        }
        this.roomId = roomId;
        this.roomMode = roomMode;
    }

    /** The room's panel expanded (true) or went: the entry follows. */
    public void d(boolean expanded) {
        this.expanded = expanded;
    }
}
