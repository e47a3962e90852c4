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
public class bp extends BaseRoomManager {
    private static final int PAGE = 20;
    private final KKRoomActivity activity;
    private final View rootView;
    private final by.ag listener;
    private final ArrayList<RankUser> members = new ArrayList<>();
    private boolean showing;

    public bp(KKRoomActivity activity, View rootView, by.ag listener) {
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
        if (member == null) {
            return;
        }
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
        showing = false;
        members.clear();
    }

    /** The members the server sent: they replace those of the list. */
    public void a(RoomMemberListParser parser) {
        if (parser == null) {
            return;
        }
        members.clear();
        if (parser.getMembers() != null) {
            members.addAll(parser.getMembers());
        }
    }
}
