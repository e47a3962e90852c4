/*
 * Keeps the member list's contents in memory. Opening clears the list and asks the listener for
 * the first page, and a parsed server page replaces it. Enter and leave events add, refresh or
 * drop single members by user id. The visitor count is held apart, copied from each visitor event.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.meshow.room.sns.date.RoomMemberListParser;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.ArrayList;

/**
 * The push room's member list: the members the server sent (a page at a time through the
 * listener's a(start, count)), a member's newer info (b), and closing it (e, f).
 */
public class MemberListManager extends BaseRoomManager {
    /**
     * This is the page size asked for on opening, so a() requests members 0 to 19.
     */
    private static final int PAGE = 20;
    private final KKRoomActivity activity;
    private final View rootView;
    private final PushRoomListeners.ag listener;
    private final ArrayList<RankUser> members = new ArrayList<>();
    private boolean showing;

    public MemberListManager(KKRoomActivity activity, View rootView, PushRoomListeners.ag listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
    }

    /** Opens the list: its first page is asked for. */
    public void a() {
        showing = true;
        members.clear();
        if (listener != null) {
            listener.a(0, PAGE);
        }
    }

    /** A member's newer info replaces what the list holds of them. */
    public void b(RankUser member) {
        // Null info is ignored.
        if (member == null) {
            return;
        }
        // Members are matched by user id, and only the first match is replaced; a member not in
        // the list is not added here.
        for (int i = 0; i < members.size(); i++) {
            if (members.get(i).getUserId() == member.getUserId()) {
                members.set(i, member);
                return;
            }
        }
    }

    /** Closes the list. */
    public void e() {
        showing = false;
    }

    /** Closes the list and drops its members. */
    public void f() {
        // Unlike e(), this also drops the members, so reopening starts empty.
        showing = false;
        members.clear();
    }

    /** The members the server sent: they replace those of the list. */
    public void a(RoomMemberListParser parser) {
        // A null parser leaves the list as it was, while a parser with no members empties it.
        if (parser == null) {
            return;
        }
        members.clear();
        if (parser.getMembers() != null) {
            members.addAll(parser.getMembers());
        }
    }

    /** A member came in (a) or left (b) the room: the list adds or drops them. */
    public void a(com.galmeto.kkcommon.o.e.a.ay in) {
        if (in != null && in.g() != null) {
            // The member's info is refreshed first and added at the end only when absent, so an
            // enter event for a listed member never duplicates them.
            b(in.g());
            for (RankUser m : members) {
                if (m.getUserId() == in.g().getUserId()) {
                    return;
                }
            }
            members.add(in.g());
        }
    }

    public void b(com.galmeto.kkcommon.o.e.a.ay out) {
        if (out != null && out.g() != null) {
            // The loop walks backwards so that removing an entry does not skip the next one; every
            // entry with that id is removed.
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).getUserId() == out.g().getUserId()) {
                    members.remove(i);
                }
            }
        }
    }

    /** A visitor came in or left: only the room's count changes, kept here. */
    private int memberCount;

    public void a(com.galmeto.kkcommon.o.e.a.q in) {
        if (in != null) {
            // The count is taken from the event as given rather than counted up or down, so enter
            // and leave events set it the same way.
            memberCount = in.b();
        }
    }

    public void b(com.galmeto.kkcommon.o.e.a.q out) {
        if (out != null) {
            memberCount = out.b();
        }
    }
}
