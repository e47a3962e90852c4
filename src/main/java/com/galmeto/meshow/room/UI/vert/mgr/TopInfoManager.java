/*
 * Extends the guest rank manager for the push room. It switches the guest rank entry's visibility
 * as the panel and the keyboard come and go, sets the rank tip's text from a title or a total, and
 * collects flyway messages in a list.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.room.flyway.FlywayMsg;
import com.galmeto.kkcommon.room.flyway.FlywayItem;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/**
 * The push room's top info (the guest rank entry): it hides while the room's panel is up (j) and
 * the keyboard shows (o), and comes back (k, l).
 */
public class TopInfoManager extends GuestRankManager {
    private final View rootView;
    private final boolean isActor;

    public TopInfoManager(KKRoomActivity activity, View rootView, long roomId, int roomMode, PkRoomHost.GuestRankListener listener, boolean isActor) {
        super(activity, rootView, roomId, roomMode, listener);
        this.rootView = rootView;
        this.isActor = isActor;
    }

    /**
     * INVISIBLE rather than GONE keeps the entry's space, so the layout around it does not shift;
     * a missing entry is ignored.
     */
    private void show(boolean shown) {
        View entry = rootView.findViewById(com.galmeto.meshow.room.R.id.kk_room_guest_rank);
        if (entry != null) {
            entry.setVisibility(shown ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The room's panel went: the entry shows. */
    public void j() {
        show(true);
    }

    /** The room's panel expanded: the entry hides. */
    public void k() {
        show(false);
    }

    /** The keyboard went. */
    public void l() {
        show(true);
    }

    /** The keyboard shows. */
    public void o() {
        show(false);
    }

    /** The rank's title. */
    public void a(String title) {
        // getTipView comes from GuestRankManager; when it returns null, the title is dropped.
        if (getTipView() != null) {
            getTipView().setText(title);
        }
    }

    /** The rank's total. */
    public void a(long total) {
        // The total shows as plain digits; for example, 1200 becomes "1200".
        a(String.valueOf(total));
    }

    private final java.util.ArrayList<FlywayItem> flyways = new java.util.ArrayList<>();

    /** A message that flies over the top of the room. */
    public void a(FlywayMsg msg) {
        if (msg != null) {
            // A FlywayMsg goes into the FlywayItem list, so FlywayMsg must be a FlywayItem; a null
            // message is ignored.
            flyways.add(msg);
        }
    }

    public void a(java.util.ArrayList<FlywayItem> items) {
        if (items != null) {
            flyways.addAll(items);
        }
    }
}
