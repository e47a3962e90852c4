/*
 * Tracks whether the requests panel is open and for which room, and keeps each user's offered
 * value in arrival order. a(roomId) opens the panel, e() reports whether it is open and f() closes
 * it; the popup itself is dismissed only through f().
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/** The push room's link-mic requests panel: opened for the room, closed, and whether it shows. */
public class LinkMicRequestPanel extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final BaseKKRoom room;
    private final View rootView;
    private final RoomPopupPanel popupPanel;
    private final PushRoomListeners.am listener;
    private long roomId;
    private boolean showing;

    public LinkMicRequestPanel(KKRoomActivity activity, BaseKKRoom room, View rootView, RoomPopupPanel popupPanel, PushRoomListeners.am listener) {
        this.activity = activity;
        this.room = room;
        this.rootView = rootView;
        this.popupPanel = popupPanel;
        this.listener = listener;
    }

    /** Opens the panel for the room: a visitor is asked to log in first. */
    public void a(long roomId) {
        // When the listener's a() answers true the call stops here, leaving the room id and the
        // showing flag unchanged.
        if (listener != null && listener.a()) {
            return;
        }
        this.roomId = roomId;
        showing = true;
    }

    /** Whether the panel shows. */
    public boolean e() {
        return showing;
    }

    /** Closes the panel. */
    public void f() {
        // The popup is dismissed only when this panel marked itself open and the popup still
        // shows; showing is cleared either way, so f() can be called repeatedly.
        if (showing && popupPanel != null && popupPanel.isShowing()) {
            popupPanel.dismiss();
        }
        showing = false;
    }

    /** What each user of the link-mic requests offers (values, in the users' order). */
    private final java.util.LinkedHashMap<Long, Integer> userValues = new java.util.LinkedHashMap<>();

    public void a(java.util.ArrayList<Long> userIds, java.util.ArrayList<Integer> values) {
        // Earlier values always go first, so a null list leaves the map empty.
        userValues.clear();
        if (userIds == null || values == null) {
            return;
        }
        // Ids and values pair by index up to the shorter list, so 3 ids with 2 values keep 2
        // entries; a repeated id takes the later value but keeps its first place in the order.
        for (int i = 0; i < userIds.size() && i < values.size(); i++) {
            userValues.put(userIds.get(i), values.get(i));
        }
    }
}
