/*
 * A thin PopupHost subclass that only passes its anchor view up to PopupHost.
 */
package com.galmeto.meshow.room.poplayout;

import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;

/**
 * The popup host of a room or home screen, anchored at its root view.
 */
public class RoomPopupPanel extends PopupHost {

    public RoomPopupPanel(View anchor) {
        super(anchor);
    }
}
