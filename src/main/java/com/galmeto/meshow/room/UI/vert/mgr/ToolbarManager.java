/*
 * Holds the context, root view, room message sender and gift box listener that a push room toolbar
 * is built from; here it only stores them and defines no behaviour.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.BaseKKRoom;

/** The push room's gift box toolbar: its close, reward notices and sent gifts go to the listener. */
public class ToolbarManager {
    private final Context context;
    private final View rootView;
    private final BaseKKRoom msgSender;
    private final PkRoomHost.GiftBoxListener listener;

    public ToolbarManager(Context context, View rootView, BaseKKRoom msgSender, PkRoomHost.GiftBoxListener listener) {
        this.context = context;
        this.rootView = rootView;
        this.msgSender = msgSender;
        this.listener = listener;
    }
}
