package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;

/**
 * A manager of the room's users (the people a gift or a card is for): the room, its owner, where
 * popups show, and how to ask the room server about a user.
 */
public abstract class BaseUserManager extends BaseRoomManager {
    protected final Context context;
    protected final View rootView;
    protected final RoomCallbacks.GiftListListener listener;
    protected final PopupHost popupHost;
    protected final Dialog confirmDialog;
    /** The room's owner (the actor): its id is the room's. */
    protected final long ownerId;
    protected final int source;
    protected final RankFetcher rankFetcher;

    public BaseUserManager(Context context, View rootView, RoomCallbacks.GiftListListener listener, PopupHost popupHost,
                           Dialog confirmDialog, long roomId, int source, RankFetcher rankFetcher) {
        this.context = context;
        this.rootView = rootView;
        this.listener = listener;
        this.popupHost = popupHost;
        this.confirmDialog = confirmDialog;
        this.ownerId = roomId;
        this.source = source;
        this.rankFetcher = rankFetcher;
    }

    /** A user's info changed; the room server is asked for it again. */
    public void refreshUser(long userId) {
        if (rankFetcher != null && userId > 0) {
            rankFetcher.sendAction(com.galmeto.kkcommon.message.MsgBuilder.userInfoMsg(userId));
        }
    }
}
