/*
 * Wraps a room IM panel, opening its conversation list or a single chat on request and telling the
 * host callback when it is shown or closed. The panel is built in the constructor. Other calls
 * forward room info, keyboard changes and activity results to it, using it without null checks in
 * most methods.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galmeto.bangim.app.common.view.ImCloseListener;
import com.galmeto.bangim.im.util.ImLog;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.meshow.im.RoomImPanel;

public class RoomImManager2 extends BaseRoomManager {
    protected RoomImPanel roomIm;
    Context context;
    View anchorView;
    PkRoomHost.ImCallback listener;

    public RoomImManager2(Context context, View anchorView, PkRoomHost.ImCallback listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.listener = listener;
        if (roomIm == null) {
            roomIm = new RoomImPanel(this.context, this.anchorView);
            // The conversation list shows a back button but no title; the chat page shows neither.
            roomIm.getConversationPage().setShowTitle(false).setShowBack(true);
            roomIm.getChatPage().setShowTitle(false).setShowBack(false);
            roomIm.setOnCloseListener(new ImCloseListener() {
                @Override
                public void onClose() {
                    ImLog.info("ImDebug", "RoomIm close");
                    // Closing from inside the panel is reported through the outer listener field.
                    RoomImManager2.this.listener.onImClosed();
                }
            });
        }
    }

    @Override
    public void onRelease() {
        super.onRelease();
        if (roomIm != null) {
            roomIm.release();
        }
    }

    @Override
    public void onRoomInfo(RoomInfo room) {
        roomIm.setRoomInfo(room);
    }

    public void showChatWith(long userId) {
        ImLog.info("ImDebug", "RoomIm show uid=" + userId);
        roomIm.getPageController().openChat(userId);
        listener.onImShown();
    }


    public void showIm() {
        ImLog.info("ImDebug", "RoomIm show");
        roomIm.getPageController().openConversationList();
        listener.onImShown();
        Analytics.track(context, "300", "30017");
    }

    public void hideIm() {
        if (roomIm != null) {
            roomIm.hide();
        }
    }

    @Override
    public void onInputHeightChanged(int keyBoardHeight) {
        super.onInputHeightChanged(keyBoardHeight);
        // Keyboard height is passed on only while the panel is showing.
        if (roomIm.isShowing())
            roomIm.adjustForKeyboard(true, keyBoardHeight);
    }


    @Override
    public void onInputHidden() {
        super.onInputHidden();
        // The panel is told the keyboard is gone, with a height of 0.
        if (roomIm.isShowing())
            roomIm.adjustForKeyboard(false, 0);
    }

    @Override
    public void onActivityResult(long userId, int requestCode, Intent data) {
        super.onActivityResult(userId, requestCode, data);
        // Results go to the base class first, then to the panel with the same user id.
        roomIm.onActivityResult(userId, requestCode, data);
    }
}
