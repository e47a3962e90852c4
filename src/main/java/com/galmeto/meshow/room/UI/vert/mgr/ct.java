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
public class ct extends RoomUserManager {

    public ct(Context context, View rootView, by.ak listener, PopupHost popupHost, Dialog dialog, long roomId, int roomMode,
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
            sendGift(gift, new RankUser(user.userId, user.nickname), count, again);
        }
    }
}
