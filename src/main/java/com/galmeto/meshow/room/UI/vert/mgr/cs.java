/*
 * Holds the game bar's state as fields only: the visibility given to a(int), and whether the combo
 * shows. g() sets the combo shown, while e(), f() and refresh() all clear it, with refresh going
 * through e(). The constructor only stores its arguments.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/**
 * The push room's game bar: shown or hidden (a(visibility)), its combo shown (g) or gone (f),
 * refreshed (e, refresh); its text goes to the listener.
 */
public class cs extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final long roomId;
    private final PushRoomListeners.az listener;
    private final boolean isViewer;
    /**
     * Stays View.VISIBLE until a(int) is called; the value is only kept here.
     */
    private int visibility = View.VISIBLE;
    private boolean comboShown;

    public cs(KKRoomActivity activity, View rootView, long roomId, PushRoomListeners.az listener, boolean isViewer) {
        this.activity = activity;
        this.rootView = rootView;
        this.roomId = roomId;
        this.listener = listener;
        this.isViewer = isViewer;
    }

    public void a(int visibility) {
        this.visibility = visibility;
    }

    public void e() {
        comboShown = false;
    }

    public void f() {
        comboShown = false;
    }

    public void g() {
        comboShown = true;
    }

    public void refresh() {
        // Has the same effect as f(): the combo flag becomes false.
        e();
    }
}
