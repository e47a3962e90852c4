/*
 * Tracks the push room's current treasure box and whether it has been opened. A new box resets the
 * opened flag, b marks the box opened and f clears both, so j and k only read the state these
 * calls leave behind.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.BoxInfo;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/**
 * The push room's treasure box: the box the server announced (a), opened (b); j() tells whether
 * one is shown, k() whether it may be replaced, f() takes it away.
 */
public class TreasureBoxManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final RoomPopupPanel popupPanel;
    private final View rootView;
    private final PushRoomListeners.ah listener;
    private BoxInfo box;
    private boolean opened;

    public TreasureBoxManager(KKRoomActivity activity, RoomPopupPanel popupPanel, View rootView, PushRoomListeners.ah listener) {
        this.activity = activity;
        this.popupPanel = popupPanel;
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Shows the box; again tells that it comes back after one went. */
    public void a(BoxInfo box, boolean again) {
        this.box = box;
        // Every new box starts unopened, even if it is the same object as before.
        opened = false;
    }

    public void a(BoxInfo box) {
        a(box, false);
    }

    /** The box was opened. */
    public void b(BoxInfo box) {
        // Only the current box, compared by identity, can be marked opened, or any box when none
        // is tracked; an open for a different box is ignored. If no box is tracked, opened becomes
        // true while j() stays false.
        if (this.box == null || this.box == box) {
            opened = true;
        }
    }

    /** Takes the box away. */
    public void f() {
        // After f, both j and k return false until a new box arrives.
        box = null;
        opened = false;
    }

    /** Whether a box shows. */
    public boolean j() {
        return box != null;
    }

    /** Whether the box shown was opened already, so a new one may take its place. */
    public boolean k() {
        return opened;
    }
}
