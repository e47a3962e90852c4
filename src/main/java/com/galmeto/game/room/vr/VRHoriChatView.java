/*
 * Room chat view for the horizontal VR screen. It intercepts a few room message codes and reports
 * loading progress and playback start to the fragment callback. When the slip view reports a
 * swipe, it enters the new room. Codes it does not handle fall through to the base class.
 */
package com.galmeto.game.room.vr;

import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.galmeto.game.room.RoomActivity;
import com.galmeto.game.room.RoomChatBase;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;

public class VRHoriChatView extends RoomChatBase implements VRSlipView.SlipCallback {

	private String tag = getClass().getSimpleName();
	private VRHoriFragment.VRHoriCallback fragmentCallback;
	private View sideView;
	private NearbyActor currentRoom;


	private ImageView thumbView;


	public VRHoriChatView(RoomActivity activity, View rootView, ViewStub giftStub, VRHoriFragment.VRHoriCallback callback, View sideView) {
		super(activity, rootView, giftStub);
		this.fragmentCallback = callback;
		this.sideView = sideView;
	}

	@Override
	protected void onRoomMessage(Message msg) {
		// r marks codes not handled here, and only those reach super.onRoomMessage. Codes 16 and
		// 17 are therefore dropped entirely.
		boolean r = false;
		switch (msg.what){
			case 20:
				// The inherited progress value is forwarded only within 1..100. A value of 100 or
				// more also hides the loading view.
				if(fragmentCallback != null && progress>0 && progress<=100){
					fragmentCallback.onLoadingProgress(progress);
				}
				if(progress>=100){
					loadingView.setVisibility(View.GONE);
				}
				break;
			case 16:
			case 17:
				break;
			case 19:
			case 21:
				fragmentCallback.onPlayStarted();
				break;
			case 22:
				if(sideView != null){
					sideView.setVisibility(View.GONE);
				}
				break;
			default:
				r = true;
				break;
		}
		if(r){
			super.onRoomMessage(msg);
		}
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public void onThumbLoaded(Bitmap bitmap, String imgUrl) {
		showThumb(bitmap, imgUrl);
	}

	private void showThumb(Bitmap bitmap, String imageUrl) {
		Logger.debug(tag, "showThumb , url = " + imageUrl);
		// The bitmap is applied only when its URL equals the current room's thumbUrl. A thumbnail
		// arriving for a room already swiped away is ignored.
		if(thumbView != null && imageUrl != null && currentRoom != null && imageUrl.equals(currentRoom.thumbUrl)){
			thumbView.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onRoomSlipped(NearbyActor roomInfo, Bitmap bitmap) {
		// A null room is reported to the fragment as empty, and currentRoom is left unchanged.
		if (roomInfo == null) {
			fragmentCallback.onRoomEmpty();
			return;
		}
		fragmentCallback.onRoomChanged(roomInfo.roomId, roomInfo.roomType);
		// currentRoom is updated before entering the room, so thumbnails for the new room pass the
		// URL check in showThumb.
		this.currentRoom = roomInfo;
		CommonUtils.enterRoom(activity, roomInfo.actorName, roomInfo.roomId, roomInfo.roomType, roomInfo.streamType);
	}


}
