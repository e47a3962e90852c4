/*
 * Keeps the seats as a list of seat infos and the muted users as a list of ids, in memory only.
 * Seating a user first drops any seat they hold and their mute, so each user holds at most one
 * seat, and a seat whose c flag is set goes to the front. e(false) empties both lists, while e()
 * empties only the seats, and only while multi-mic mode is off. Removal is by user id across the
 * whole list.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.d;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

/**
 * The multi-mic room's seats (push type 3): the seats (a(d)), a user's mute (a(id, on)), a user
 * leaving (a(id)), the voices' volumes; e(true) switches multi-mic mode on; a tap on a seat's user
 * goes to the listener.
 */
public class MultiMicSeatManager extends BaseRoomManager {

    /** Told of a tap on a seat's user, or on an empty seat. */
    public interface b_2 {
        void a(long userId);

        void a(int position);
    }

    private final KKRoomActivity activity;
    private final View rootView;
    private final BaseKKRoom msgSender;
    private final b_2 listener;
    private final boolean isActor;
    /**
     * In display order, with a seat whose c is set at index 0.
     */
    private final ArrayList<d> seats = new ArrayList<>();
    /**
     * Holds each muted user's id at most once, because a(long, boolean) always removes the id
     * before it may add it again.
     */
    private final ArrayList<Long> muted = new ArrayList<>();
    private boolean multiMic;

    public MultiMicSeatManager(KKRoomActivity activity, View rootView, BaseKKRoom msgSender, b_2 listener, boolean isActor) {
        this.activity = activity;
        this.rootView = rootView;
        this.msgSender = msgSender;
        this.listener = listener;
        this.isActor = isActor;
    }

    /** Refreshes the seats. */
    public void e() {
        // While multi-mic mode is on, the seats are kept as they are.
        if (!multiMic) {
            seats.clear();
        }
    }

    /** Multi-mic mode on or off; off empties the seats. */
    public void e(boolean multiMic) {
        this.multiMic = multiMic;
        if (!multiMic) {
            seats.clear();
            muted.clear();
        }
    }

    /** Seats the user of the seat info; the host's seat comes first. */
    public void a(d seat) {
        if (seat == null || seat.e == null) {
            return;
        }
        // Dropping the user's old seat first also clears their mute, so a re-seated user starts
        // unmuted.
        a(seat.e.getUserId());
        if (seat.c) {
            // For example, with seats [A, B] a seat with c set for user H gives [H, A, B], while
            // one without c gives [A, B, H].
            seats.add(0, seat);
        } else {
            seats.add(seat);
        }
    }

    public void a(RankUser member) {
        if (member == null) {
            return;
        }
        d seat = new d();
        seat.a = false;
        seat.e = member;
        a(seat);
    }

    /** The user's voice on (true) or muted. */
    public void a(long userId, boolean voiceOn) {
        // The argument is boxed to Long, so this removes the entry equal to the id and never the
        // element at that index.
        muted.remove(userId);
        if (!voiceOn) {
            muted.add(userId);
        }
    }

    /** The user left their seat. */
    public void a(long userId) {
        // Walks from the end, so removing an entry does not shift the ones still to be checked.
        for (int i = seats.size() - 1; i >= 0; i--) {
            if (seats.get(i).e != null && seats.get(i).e.getUserId() == userId) {
                seats.remove(i);
            }
        }
        muted.remove(userId);
    }

    /** The voices' volumes: a seat whose user speaks shows it. */
    public void a(IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int totalVolume) {
    }
}
