/*
 * Gift panel for the actor's side of the push room. It adds no behaviour of its own, so everything
 * it does comes from PushGiftPanel, which receives every constructor argument in the same order.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;

/** The actor's gift panel in the push room. */
public class ActorGiftPanel extends PushGiftPanel {

    public ActorGiftPanel(Context context, View rootView, PushRoomListeners.ak listener, PopupHost popupHost, Dialog dialog, long roomId, int roomMode,
              RankFetcher rankFetcher) {
        super(context, rootView, listener, popupHost, dialog, roomId, roomMode, rankFetcher);
    }
}
