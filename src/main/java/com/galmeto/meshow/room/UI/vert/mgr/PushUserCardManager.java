/*
 * Shows a user's card in the push room. It builds a RoomMemberPopup, connects the menu and follow
 * listeners given at construction, and places the popup in the shared popup panel at the bottom.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.Gravity;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.BroadcastNotice;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/** The push room's user card: a user's popup (RoomMemberPopup) in the room's bottom panel. */
public class PushUserCardManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final BaseKKRoom room;
    private final RoomMemberPopup.OnMenuActionListener menuListener;
    private final RoomMemberPopup.OnAttentionListener attentionListener;
    private final BroadcastNotice notice;
    private final RoomPopupPanel popupPanel;
    private final boolean isActor;

    public PushUserCardManager(KKRoomActivity activity, BaseKKRoom room, RoomMemberPopup.OnMenuActionListener menuListener,
              RoomMemberPopup.OnAttentionListener attentionListener, BroadcastNotice notice, RoomPopupPanel popupPanel, boolean isActor) {
        this.activity = activity;
        this.room = room;
        this.menuListener = menuListener;
        this.attentionListener = attentionListener;
        this.notice = notice;
        this.popupPanel = popupPanel;
        this.isActor = isActor;
    }

    /** Shows the user's card; stealth hides who they are. */
    public void a(UserInfo user, boolean stealth, boolean fromList) {
        // A null user or a missing panel means no card: the call returns without building
        // anything.
        if (user == null || popupPanel == null) {
            return;
        }
        // A new popup is built on every call, so nothing from an earlier card carries over, and
        // stealth goes straight into it.
        RoomMemberPopup popup = new RoomMemberPopup(activity, user.getNickName(), user.getUserId(), stealth, user);
        popup.setActionListener(menuListener);
        popup.setAttentionListener(attentionListener);
        // The listeners are set before the popup becomes the panel's content, so it is fully
        // connected by the time it shows.
        popupPanel.setContent(popup);
        popupPanel.show(Gravity.BOTTOM);
    }
}
