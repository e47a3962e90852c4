/*
 * Supplies the gift popup of a date room with its list of receivers, which is held in the shared
 * GiftManager2 singleton. Opening the popup looks up the date seat manager through the host and
 * subscribes seatListener to it. It then rebuilds the receivers from the current seats and appends
 * the current user before the base class shows the popup. Later seat replacements and updates
 * rebuild the list the same way, and an update to the selected receiver's seat resets that
 * selection's id to 0. Sending then stops with a prompt until a receiver with a positive id is
 * chosen.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.poplayout.DatePopLayout;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间礼物管理类
 */

public class DateGiftControl extends BaseUserManager {
    private DateRoomManager dateRoomManager;
    private DateSeatManager dateSeatManager;
    private List<SeatInfo> guestSeats;
    private PkRoomHost.GiftListListener giftListener;

    /**
     * Registered in showGiftPopup. Only the replace and update events change the receivers; the
     * other callbacks do nothing.
     */
    DateSeatManager.DateSeatListener seatListener = new DateSeatManager.DateSeatListener() {
        @Override
        public void onSeatsChanged(List<SeatInfo> seats) {
        }

        @Override
        public void onSeatReplaced(List<SeatInfo> seats, int at, SeatInfo user) {
            updateGuestList(seats);
            // Appended after updateGuestList, so the current user comes last, after the numbered
            // guests and the tyrant entry, in the same order that showGiftPopup builds.
            RankUser rankUser = new RankUser(currentUserInfo.getUserId(), currentUserInfo.getNickname(), currentUserInfo.getLevel());
            GiftManager2.getInstance().receivers.add(rankUser);
        }

        @Override
        public void onSeatUpdatedAt(List<SeatInfo> seats, int at, SeatInfo user) {
            updateGuestList(seats);
            RankUser rankUser = new RankUser(currentUserInfo.getUserId(), currentUserInfo.getNickname(), currentUserInfo.getLevel());
            GiftManager2.getInstance().receivers.add(rankUser);

            if (user != null) {
                RankUser receiverUser = new RankUser();
                receiverUser.setUserId(user.getUserId());

                // The probe carries only the updated seat's user id. When it equals the selected
                // receiver, that shared receiver object's id is set to 0 in place, which makes
                // checkBeforeSend ask the user to pick someone again.
                if (receiverUser.equals(GiftManager2.getInstance().selectedReceiver)) {
                    GiftManager2.getInstance().selectedReceiver.setUserId(0L);
                }
            }
        }

        @Override
        public void onSeatsRefreshed(List<SeatInfo> seats) {
        }

        @Override
        public void onSeatsReset(List<SeatInfo> seats) {
        }
    };


    public DateGiftControl(Context context, View floatLayout, PkRoomHost.GiftListListener host, PopupHost popupHost, Dialog dialog, long roomId, int orientation, RankFetcher rankFetcher) {
        super(context, floatLayout, host, popupHost, dialog, roomId, orientation, rankFetcher);
        // Kept separately so that showGiftPopup can cast it to PkRoomHost.DateManagerHolder. A
        // host that does not implement that interface fails there with a ClassCastException.
        this.giftListener = host;
    }

    @Override
    protected VertRoomGiftPopup createGiftPopup() {
        return new DatePopLayout(context, popupManager.getRootView());
    }

    @Override
    protected void onReceiverChanged(RankUser rankUser) {
    }

    /**
     * Rebuilds the receivers as numbered guests followed by at most one tyrant entry. A null or
     * empty seat list returns before anything is cleared, which leaves the previous receivers in
     * place. The scan from the end takes the last non-null tyrant seat out of the copy, so the
     * remaining guests are numbered by their new index. For example, seats [A, B, T, C] with T as
     * the tyrant give C as guest 3, then B as 2, then A as 1, and finally T.
     */
    private void updateGuestList(List<SeatInfo> seats) {
        if (seats == null || seats.size() == 0) {
            return;
        }

        GiftManager2.getInstance().receivers.clear();

        if (guestSeats == null) {
            guestSeats = new ArrayList<>();
        }

        guestSeats.clear();
        guestSeats.addAll(seats);
        SeatInfo tyrantSeat = null;
        for (int index = guestSeats.size() - 1; index >= 0; index--) {
            if (guestSeats.get(index) != null && guestSeats.get(index).isTyrantSeat()) {
                tyrantSeat = guestSeats.get(index);
                guestSeats.remove(index);
                break;
            }
        }
        for (int index = guestSeats.size() - 1; index >= 0; index--) {
            String guestString = String.valueOf(index + 1) + context.getString(R.string.kk_pos_guest);
            RankUser rankUser = new RankUser(guestSeats.get(index).getUserId(), guestString);
            GiftManager2.getInstance().receivers.add(rankUser);
        }
        if (tyrantSeat != null) {
            String tyrantString = context.getString(R.string.kk_tyrant_guest);
            RankUser rankUser = new RankUser(tyrantSeat.getUserId(), tyrantString);
            GiftManager2.getInstance().receivers.add(rankUser);
        }
    }

    @Override
    protected void showGiftPopup(int type) {
        preparePopup();

        if (giftListener != null) {
            if (dateRoomManager == null) {
                dateRoomManager = ((PkRoomHost.DateManagerHolder) giftListener).getDateRoomManager();
            }
            dateSeatManager = dateRoomManager.getDateSeatManager();

            if (dateSeatManager != null) {
                // Removing the listener first keeps repeated popup openings from registering it
                // twice.
                dateSeatManager.removeListener(seatListener);
                dateSeatManager.addListener(seatListener);

                updateGuestList(dateSeatManager.getSeats());
            }
        }

        RankUser mainClient = new RankUser(currentUserInfo.getUserId(), currentUserInfo.getNickname(), currentUserInfo.getLevel());
        GiftManager2.getInstance().receivers.add(mainClient);

        super.showGiftPopup(type);
    }

    @Override
    protected boolean checkBeforeSend() {
        boolean verify = super.checkBeforeSend();
        // Runs under the class lock. A selected receiver with id 0 or below shows the prompt and
        // returns true at once, without using the parent's result.
        synchronized (DateGiftControl.class) {
            RankUser cattle = GiftManager2.getInstance().selectedReceiver;
            if (cattle.getUserId() <= 0L) {
                CommonUtils.showToast(context, R.string.kk_date_send_to_who);
                return true;
            }
        }
        return verify;
    }

}
