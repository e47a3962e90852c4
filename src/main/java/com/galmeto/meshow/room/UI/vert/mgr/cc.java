/*
 * Keeps a room bar's state in plain fields: the last room event and fan-club notice taken while
 * enabled, the fans list last parsed, and an open flag. e(boolean) gates both a(RoomEvent) and
 * a(am), and f() drops the held event only once the bar is disabled, so e(false) followed by f()
 * clears it. The constructor only stores its four arguments.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.meshow.room.sns.date.FansListParser;
import android.support.v4.app.Fragment;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.struct.RoomEvent;

/**
 * The push room's room-info bar (the guest rank and the room's events): opened (o), refreshed (f),
 * closed (j); e(true) lets it take the room's events (a).
 */
public class cc extends BaseRoomManager {
    private final View rootView;
    private final KKRoomActivity activity;
    private final PkRoomHost.GuestRankListener listener;
    private final Fragment fragment;
    /**
     * Starts false, so events and notices are dropped until e(true) is called.
     */
    private boolean enabled;
    private boolean open;
    private RoomEvent lastEvent;

    public cc(View rootView, KKRoomActivity activity, PkRoomHost.GuestRankListener listener, Fragment fragment) {
        this.rootView = rootView;
        this.activity = activity;
        this.listener = listener;
        this.fragment = fragment;
    }

    /** Whether the bar takes the room's events. */
    public void e(boolean enabled) {
        this.enabled = enabled;
    }

    /** A room event (a box, an award) to show. */
    public void a(RoomEvent event) {
        // While disabled, the new event is dropped and any event taken earlier stays as it was.
        if (enabled) {
            lastEvent = event;
        }
    }

    /** Refreshes the bar. */
    public void f() {
        // An enabled bar keeps its event through f(); the held fan notice is never cleared here.
        if (!enabled) {
            lastEvent = null;
        }
    }

    /** Closes the bar's panel. */
    public void j() {
        open = false;
    }

    /** Opens the bar's panel. */
    public void o() {
        open = true;
    }

    /** The actor's fans the server listed. */
    private final java.util.ArrayList<com.galmeto.kkcommon.struct.NearbyActor> fans = new java.util.ArrayList<>();

    /**
     * Replaces the held fans with the parser's list, or with nothing.
     */
    public void a(FansListParser parser) {
        // The list is cleared first, so a null parser or a null list leaves it empty rather than
        // still holding the previous fans.
        fans.clear();
        if (parser != null && parser.getFans() != null) {
            fans.addAll(parser.getFans());
        }
    }

    /** A fan club's word to the room. */
    private com.galmeto.meshow.room.sns.d.am lastFanNotice;

    public void a(com.galmeto.meshow.room.sns.d.am notice) {
        // Uses the same gate as a(RoomEvent), and f() does not reset it.
        if (enabled) {
            lastFanNotice = notice;
        }
    }
}
