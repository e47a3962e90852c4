/*
 * User card variant whose content view is an InfoView from createInfoView, initialised in the
 * constructor when contentView is non-null.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomHost;
import com.galmeto.meshow.room.UI.vert.VertRoomListeners;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseVertView;
import com.galmeto.meshow.room.UI.vert.mgr.view.InfoView;

public class ViewInfoManager extends UserCardManager {

    public ViewInfoManager(RoomHost roomHost, Context context, View rootView, VertRoomListeners.InfoListener listener) {
        super(roomHost, context, rootView, listener);
        if (contentView != null) {
            ((InfoView) contentView).init();
        }
    }

    @Override
    protected InfoView createInfoView() {
        return new InfoView();
    }

    @Override
    protected BaseVertView createView() {
        // Returning createInfoView's result means overriding createInfoView changes what
        // createView returns.
        return createInfoView();
    }

}
