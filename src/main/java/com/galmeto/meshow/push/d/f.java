/*
 * Keeps the actor's control state in fields: visibility, banner, push type, pause, voice, camera,
 * the users on mic and the gifts they got. The mic list is kept to one entry per user id by
 * removing before adding. The push type decides whether i() keeps that list. Only o passes a tap
 * on to the listener, and n closes the popup panel when it is open.
 */
package com.galmeto.meshow.push.d;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.UI.vert.mgr.PushRoomListeners;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

import java.util.ArrayList;

/**
 * The actor's stream controls: shown (d) or hidden (e, f) with the keyboard and the settings,
 * their panel closed (n), the users on mic (a, b), the push type (b(int)), the push paused (p) or
 * resumed (q), the voice switched (r) and the camera flipped (s); what the actor taps goes to the
 * listener.
 */
public class f {
    private final KKRoomActivity activity;
    private final View rootView;
    private final PushRoomListeners.v listener;
    private final RoomPopupPanel popupPanel;
    private final ArrayList<RankUser> onMicUsers = new ArrayList<>();
    /**
     * Starts shown; d shows the controls, and e and f hide them.
     */
    private boolean shown = true;
    private boolean bannerShown;
    private int pushType;
    private boolean paused;
    private boolean voiceOff;
    /**
     * Starts on the front camera; s toggles it.
     */
    private boolean frontCamera = true;

    protected f(KKRoomActivity activity, View rootView, PushRoomListeners.v listener, RoomPopupPanel popupPanel) {
        this.activity = activity;
        this.rootView = rootView;
        this.listener = listener;
        this.popupPanel = popupPanel;
    }

    /**
     * A static factory, since the constructor is protected.
     */
    public static f b(KKRoomActivity activity, View rootView, PushRoomListeners.v listener, RoomPopupPanel popupPanel) {
        return new f(activity, rootView, listener, popupPanel);
    }

    /** The controls show. */
    public void d() {
        shown = true;
    }

    /** The keyboard shows: the controls hide. */
    public void e() {
        shown = false;
    }

    /** The settings opened: the controls hide. */
    public void f() {
        shown = false;
    }

    /** The banner shows (true) over the controls. */
    public void b(boolean shown) {
        bannerShown = shown;
    }

    /** The lucky bag entry was tapped. */
    public void o() {
        if (listener != null) {
            listener.c();
        }
    }

    /** Closes the controls' panel. */
    public void n() {
        if (popupPanel != null && popupPanel.isShowing()) {
            popupPanel.dismiss();
        }
    }

    /** A user came on mic. */
    public void a(RankUser member) {
        if (member != null) {
            // Removing any entry with the same id first keeps one entry per user, so a repeated
            // join replaces the old entry.
            b(member);
            onMicUsers.add(member);
        }
    }

    /** A user left the mic. */
    public void b(RankUser member) {
        if (member == null) {
            return;
        }
        // Walks backwards so that a removal does not shift the next index to check, and every
        // entry with the id is removed.
        for (int i = onMicUsers.size() - 1; i >= 0; i--) {
            if (onMicUsers.get(i).getUserId() == member.getUserId()) {
                onMicUsers.remove(i);
            }
        }
    }

    /** Whether a user is on the actor's mic now. */
    public boolean isMicing() {
        return !onMicUsers.isEmpty();
    }

    /** The actor cancels the mic: every user leaves it. */
    public void cancelMic() {
        onMicUsers.clear();
    }

    /** Refreshes the mic users' controls. */
    public void i() {
        // Only push type 2 keeps the users on mic; any other type empties the list.
        if (pushType != 2) {
            onMicUsers.clear();
        }
    }

    public void b(int pushType) {
        this.pushType = pushType;
    }

    /** The push paused. */
    public void p() {
        paused = true;
    }

    /** The push resumed. */
    public void q() {
        paused = false;
    }

    /** The actor's voice switched off or on. */
    public void r() {
        // Toggles rather than sets, so each call flips the state.
        voiceOff = !voiceOff;
    }

    /** The camera flipped. */
    public void s() {
        frontCamera = !frontCamera;
    }

    /** A user came on the mic (the room server's word). */
    public void c(RankUser member) {
        // Goes through a, so the same one-entry-per-user rule applies.
        a(member);
    }

    /** The mic user's state changed (0: their stream is live). */
    public void c(long userId, int state) {
        for (RankUser user : onMicUsers) {
            if (user.getUserId() == userId) {
                // Every entry with this id is updated, and an id that is not on mic changes
                // nothing.
                user.micState = state;
            }
        }
    }

    /** A gift sent to a user on the mic: what they got so far (by user id). */
    private final java.util.HashMap<Long, Long> micGifts = new java.util.HashMap<>();

    public void a(com.galmeto.kkcommon.parser2.be gift) {
        // A gift without a receiver from g() is ignored.
        if (gift != null && gift.g() != null) {
            Long got = micGifts.get(gift.g().getUserId());
            // Adds e() times h() to the receiver's total, which starts from 0: with e()=2 and
            // h()=5 it stores 10, and the same gift again makes 20.
            micGifts.put(gift.g().getUserId(), (got == null ? 0 : got) + gift.e() * gift.h());
        }
    }
}
