/*
 * Audience rank panel that sets its tip text when built and ignores user changes; everything else
 * comes from GuestRankBase.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.room.R;

/**
 * 观众榜
 */
public class GuestRankManager extends GuestRankBase {

    public GuestRankManager(Context context, View view, Long chatId,int chamberPosition, PkRoomHost.GuestRankListener listener) {
        super(context,view,chatId,chamberPosition,listener);
        setTipText();
    }

    @Override
    public void onUserChanged(long userId) {
    }

    private void setTipText() {
        getTipView().setText(R.string.kk_room_gusest_rank_tip);
    }

}
