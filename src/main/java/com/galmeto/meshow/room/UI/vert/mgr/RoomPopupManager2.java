package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.poplayout.ProfilePopup;
import com.galmeto.meshow.room.poplayout.UserCardPopup;

/**
 * The room's user popups: a member's card and a user's profile, over the room. It tells the
 * room's state listener when one shows (onShow) and closes (onClose); back closes the one that
 * shows.
 */
public class RoomPopupManager2 extends BaseRoomManager {
	protected final Context context;
	protected final View rootView;
	protected final PopupHost popupHost;
	protected final PkRoomHost.RoomStateListener stateListener;
	protected RoomInfo room;
	private UserCardPopup card;

	public RoomPopupManager2(Context context, View rootView, PopupHost popupHost, PkRoomHost.RoomStateListener stateListener) {
		this.context = context;
		this.rootView = rootView;
		this.popupHost = popupHost;
		this.stateListener = stateListener;
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		room = roomInfo;
	}

	/** The room's info changed (a notice came). */
	public void refreshRoom(RoomInfo roomInfo) {
		room = roomInfo;
	}

	/** A member's card, by their id. */
	public void showMember(final long userId) {
		if (card != null) {
			card.dismiss();
		}
		card = new UserCardPopup(context, (RankFetcher) context, userId, rootView, new PkRoomHost.UserCardListener() {
			@Override
			public void onShowProfile(int from, boolean sendGift) {
				showProfile(userId, from);
			}

			@Override
			public void onPopupShown() {
				if (stateListener != null) {
					stateListener.onShow();
				}
			}

			@Override
			public void onPopupDismiss(int from) {
				card = null;
				if (stateListener != null) {
					stateListener.onClose();
				}
			}
		});
		card.showPopup();
	}

	/** A user's card, from what is known of them. */
	public void showUser(RankUser user) {
		showMember(user.getUserId());
	}

	/** A user's profile (from: where it is opened from). */
	public void showProfile(long userId, int from) {
		if (card != null) {
			card.dismiss();
		}
		popupHost.setContent(new ProfilePopup(context, userId, from, true, false));
		popupHost.show(Gravity.BOTTOM);
	}

	@Override
	public boolean handleBack(boolean byUser) {
		if (card != null && card.isShowing()) {
			card.dismiss();
			return true;
		}
		if (popupHost.isShowing()) {
			popupHost.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if (card != null) {
			card.dismiss();
		}
		popupHost.dismiss();
		super.onDestroy();
	}
}
