/*
 * Keeps the rank popup for the room's current actor. showRankDialog builds the popup lazily with
 * the actor's id, or 0 when there is none. The popup is dropped when it closes, on reset, on
 * destroy or when the view becomes invisible, and the next show then builds a new one. A new actor
 * updates an open popup's user id, a change of room owner dismisses it, and item and list updates
 * reach it only while it exists.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.RoomDelegateHolder;
import com.galmeto.kkcommon.room.RoomSession;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.room.rank.RankPopupWindow;
import com.galmeto.meshow.room.struct.RankItem;
import com.galmeto.meshow.room.struct.RoomEvent;

import java.util.ArrayList;

public class RoomRankManager extends RoomManagerBase implements RoomListeners.PopupCallback, RoomListeners.RefreshListener, RoomListeners.PageListener {

    private UserInfo currentActor;
    private RankPopupWindow rankDialog;
	private RankFetcher rankFetcher;
	private LoadingDialog loadingDialog;


    public RoomRankManager(View view, Context context, PkRoomHost.GuestRankListener listener, LoadingDialog loadingDialog, RoomDelegateHolder presenter) {
        super(view, context, listener, presenter);
        this.context = context;
        rootView = view;
        // The outer listener is wrapped so each call is null-checked and closing also forgets
        // rankDialog.
        rankListener = new PkRoomHost.GuestRankListener() {
            @Override
            public void onOpen() {
                if(listener != null)
                    listener.onOpen();
            }

            @Override
            public void onRefresh() {
                if(listener != null)
                    listener.onRefresh();
            }

            @Override
            public void onUserClick(long id) {
                if(listener != null)
                    listener.onUserClick(id);
            }

            @Override
            public void onClose() {
                if(listener != null)
                    listener.onClose();
                rankDialog = null;
            }

            @Override
            public void onEvent(RoomEvent event) {
            }
        };
	    rankFetcher = presenter.getRoomDelegate();
	    this.loadingDialog = loadingDialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // context and rootView are cleared before dismissDialog, which needs neither.
        context = null;
        rootView = null;

        dismissDialog();
    }

    public UserInfo getCurrentActor() {
        return currentActor;
    }

    @Override
    public void onRoomInfo(RoomInfo info) {
        // The popup is dismissed only when a known room gives way to one with another owner; the
        // first room info never dismisses it.
        if (info != null && roomInfo != null && roomInfo.getOwnerId() != info.getOwnerId() && rankDialog != null) {
            rankDialog.dismiss();
        }
        roomInfo = info;
    }

    @Override
    public void onNewActor(UserInfo newActor) {
        Logger.debug("AlterRoomRankManager", "onNewActor newActor=" + newActor + ", userid=" + (newActor == null ? 0 : newActor.getUserId()));
        this.currentActor = newActor;
        if (rankDialog != null) {
            // A null actor is sent as user id 0.
            long userId = currentActor != null ? currentActor.getUserId() : 0;
            rankDialog.setUserId(userId);
        }
    }

    @Override
    public void onReset() {
        currentActor = null;
        dismissDialog();
    }

    @Override
    public void showRankDialog() {
        // An existing popup is reused with whatever user id it already holds.
        if (rankDialog == null) {
            rankDialog = new RankPopupWindow(context, rootView, loadingDialog, currentActor == null ? 0 : currentActor.getUserId(), rankListener, rankFetcher);
        }

        // Horizontal mode is switched on only when no restart is required and the current room's
        // mode has the TypeCodeMapper flag; it is never switched off here.
        if(!KKCommonApplication.getInstance().isRestartRequired() && ChatTypes.TypeCodeMapper.isFlagSet(RoomSession.getInstance().getCurrentRoom().getRoomMode())){
            rankDialog.enableHorizontalMode();
        }
        rankDialog.show();
    }

    @Override
    public void dismissDialog() {
        if(rankDialog != null) {
            rankDialog.dismiss();
            rankDialog = null;
        }
    }

    public void updateItem(RankItem itemInfo, int resurl) {
        // Updates are dropped while no popup exists; nothing is queued for a later one.
        if (rankDialog != null) {
            rankDialog.sendItemMessage(itemInfo, resurl);
        }
    }

    public void updateList(ArrayList<RankItem> list, int resurl) {
        if (rankDialog != null) {
            rankDialog.sendListMessage(list,resurl);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        if (rankDialog != null) {
            // Animations are restored on show and disabled on hide, and only for an existing
            // popup.
            rankDialog.restoreAnimation();
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        if (rankDialog != null) {
            rankDialog.disableAnimation();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        currentActor = null;
    }

    @Override
    public void onVisibilityChanged(final boolean visible) {
		super.onVisibilityChanged(visible);
		// Posted to the handler, so the dismiss happens after super's handling; becoming visible
		// changes nothing.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(!visible) {
					dismissDialog();
				}
			}
		});
    }
}
