package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.poplayout.BaseListPopup;
import com.galmeto.meshow.room.poplayout.VertRoomGiftPopup;

import java.util.ArrayList;

/**
 * A gift panel of the portrait room that knows the room's users (the people a gift or a card is
 * for): the room, its owner, where popups show, and how to ask the room server about a user. Its
 * panel is the gift popup (createGiftPopup) over the room; the room's user lists (a ranking, say)
 * show in a list popup of their own (createPopup).
 */
public abstract class BaseUserManager extends BaseRoomGiftPanel {
    protected final RoomCallbacks.GiftListListener listener;
    /** Where the manager's popups show. */
    protected final PopupHost host;
    protected final Dialog confirmDialog;
    /** The room's owner (the actor): its id is the room's. */
    protected final long ownerId;
    protected final int source;
    protected final RankFetcher roomFetcher;
    /** The users of the room's ranking that the manager lists. */
    protected final ArrayList<RankUser> rankUsers = new ArrayList<RankUser>();
    /** The user list's popup, once shown. */
    protected BaseListPopup popup;

    public BaseUserManager(Context context, View rootView, RoomCallbacks.GiftListListener listener, PopupHost popupHost,
                           Dialog confirmDialog, long roomId, int source, RankFetcher rankFetcher) {
        super(context, rootView, listener, popupHost, confirmDialog, roomId, source, rankFetcher);
        this.listener = listener;
        this.host = popupHost;
        this.confirmDialog = confirmDialog;
        this.ownerId = roomId;
        this.source = source;
        this.roomFetcher = rankFetcher;
    }

    /** A user's info changed; the room server is asked for it again. */
    public void refreshUser(long userId) {
        if (roomFetcher != null && userId > 0) {
            roomFetcher.sendMessage(com.galmeto.kkcommon.message.MsgBuilder.userInfoMsg(userId));
        }
    }

    /** The popup that lists the manager's users; none by default. */
    protected BaseListPopup createPopup() {
        return null;
    }

    /** A user's info came (the room server answered). */
    protected void onInfoUpdated(UserInfo info) {
    }

    /** A tab of the user list was chosen: it shows again. */
    protected void onTabSelected(int index) {
        if (popup != null) {
            popup.notifyDataChanged();
        }
    }

    /** The gift popup this panel shows. */
    protected VertRoomGiftPopup createGiftPopup() {
        return new VertRoomGiftPopup(context, rootView);
    }

    /** The receiver picked in the gift popup changed. */
    protected void onReceiverChanged(RankUser rankUser) {
    }

    @Override
    protected void showPanel(int type) {
        showGiftPopup(type);
    }

    /** Shows the gift popup over the room, from the bottom. */
    protected void showGiftPopup(int type) {
        if (popupManager == null) {
            return;
        }
        VertRoomGiftPopup giftPopup = createGiftPopup();
        giftPopup.setHost(popupManager, roomId);
        giftPopup.setGiftPopListener(createPopListener());
        giftPopup.setOnSendToListener(new com.galmeto.meshow.room.poplayout.BasePopup.OnSendToChangedListener() {
            @Override
            public void onSendToChanged(RankUser user) {
                onReceiverChanged(user);
            }
        });
        popupManager.setContent(giftPopup);
        popupManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onGiftPanelClosed();
            }
        });
        popupManager.show(Gravity.BOTTOM);
    }

    /** Opens the gift popup (the bottom bar's gift button). */
    public void openGiftPanel() {
        showPanel(0);
    }

    @Override
    public void onLiveStateChanged(boolean isLive, long roomId) {
    }
}
