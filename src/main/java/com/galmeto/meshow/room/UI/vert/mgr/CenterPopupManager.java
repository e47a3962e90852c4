/*
 * Shows a room-info popup centred over the anchor view and reports its dismissal to the host
 * callback. onRoomInfo only stores the room, and showPopup builds the popup from whatever room is
 * stored at that moment, so onRoomInfo should come first for the popup to have data.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.RoomInfoPopWindow;

public class CenterPopupManager extends BaseRoomManager {
    private final Context context;
    private RoomInfo roomInfo;
    private RoomInfoPopWindow popup;
    private final View anchorView;
    private PkRoomHost.PopupDismissCallback dismissListener;

    public CenterPopupManager(Context context, View anchorView, PkRoomHost.PopupDismissCallback listener) {
        this.context = context;
        this.anchorView = anchorView;
        this.dismissListener = listener;
    }

    @Override
    public void onRoomInfo(RoomInfo room) {
        roomInfo = room;
    }

    /**
     * The popup is built lazily. Because the dismiss listener clears the field, each show after a
     * dismissal builds a fresh popup from the latest stored room info.
     */
    public void showPopup() {
        if(popup==null){
            popup = new RoomInfoPopWindow(context, roomInfo);
        }
        popup.setAnimationStyle(R.style.AnimationRightFade);
        popup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup = null;
                if(dismissListener!=null){
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public void dismissPopup(){
        if(popup!=null){
            popup.dismiss();
        }
    }
}
