/*
 * Exposes RoomUserManager under the short, overloaded names that the push room's socket and UI
 * callbacks call, forwarding them to sendGift, onGiftSelected, onChatMessage, dismissPopups,
 * notifyGiftPanel and refreshPopup. Java chooses among the many a and e overloads by argument
 * types alone, so changing one signature can quietly send a call to a different method. Several
 * socket events only record their latest values in fields, replacing whatever an earlier event
 * left there.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * The push room's gift panel (RoomUserManager) under the names the push room calls: a user chosen
 * to receive gifts (a(id, name, portrait)), a gift sent (a(gift, user, count, again)).
 */
public class PushGiftPanel extends RoomUserManager {

    public PushGiftPanel(Context context, View rootView, PushRoomListeners.ak listener, PopupHost popupHost, Dialog dialog, long roomId, int roomMode,
              RankFetcher rankFetcher) {
        super(context, rootView, listener, popupHost, dialog, roomId, roomMode, rankFetcher);
    }

    /** The keyboard went: nothing of the gift panel waits on it. */
    public void a() {
    }

    public void a(long userId, String nickname, String portrait) {
        onGiftSelected(userId, nickname, portrait);
    }

    public void a(Gift gift, RankUser user, int count, boolean again) {
        sendGift(gift, user, count, again);
    }

    /** The PK that runs (null: none); its actors are who the gifts of the PK go to. */
    private com.galmeto.kkcommon.struct.PkInfo pkInfo;

    public void onPkInfo(com.galmeto.kkcommon.struct.PkInfo info) {
        pkInfo = info;
    }

    public void onPkInfoCleared() {
        pkInfo = null;
    }

    /** Sends count of the gift to the room's member. */
    public void playGift(Gift gift, com.galmeto.kkcommon.struct.RoomMember user, int count, boolean again) {
        if (user != null) {
            // Only userId and nickname are carried into the RankUser. A null member means no gift
            // is sent at all.
            sendGift(gift, new RankUser(user.userId, user.nickname), count, again);
        }
    }

    // What the push room's socket callbacks hand the gift panel.

    /** A gift sent in the room: its line in the chat. */
    public void a(com.galmeto.meshow.room.chat.SendGiftMsg gift) {
        // A message missing its sender or its receiver is dropped rather than shown half-filled.
        if (gift != null && gift.sender != null && gift.receiver != null) {
            onChatMessage(new com.galmeto.meshow.room.chat.ChatMessage(gift.sender, gift.receiver, gift.giftId, gift.giftName,
                    gift.unit, gift.count, gift.hitTimes));
        }
    }

    /** The gift line of giftId ran to its end (endNum of it shown). */
    private int lastEndNum;
    private int lastEndGiftId;

    public void b(int endNum, int giftId) {
        lastEndNum = endNum;
        lastEndGiftId = giftId;
    }

    /** A lucky gift won: giftId's hitTimes hits won the multiple. */
    private int luckyGiftId;
    private int luckyMultiple;

    public void a(int giftId, int hitTimes, int multiple) {
        luckyGiftId = giftId;
        luckyMultiple = multiple;
    }

    /** A gift order the server cancelled (e(false)) or reverted (a(bk)): the panel's popups close. */
    public void e(boolean keepPanel) {
        // True keeps the popups open, so e(true) does nothing.
        if (!keepPanel) {
            dismissPopups();
        }
    }

    public void a(com.galmeto.kkcommon.o.e.a.bk revert) {
        // Unlike e(false), a revert also refreshes the panel after closing its popups.
        dismissPopups();
        notifyGiftPanel();
    }

    /** The rent of the room's prop runs out soon (its remind type). */
    private int rentRemindType;

    public void e(int remindType) {
        rentRemindType = remindType;
    }

    /** The room's gift list changed (y), the user's bag (i), the prices (z, F, w): the panel refreshes. */
    public void y() {
        notifyGiftPanel();
    }

    public void i() {
        notifyGiftPanel();
    }

    public void z() {
        notifyGiftPanel();
    }

    public void F() {
        // F alone refreshes the popup, where y, i, z and w notify the panel instead.
        refreshPopup();
    }

    public void w() {
        notifyGiftPanel();
    }
}
