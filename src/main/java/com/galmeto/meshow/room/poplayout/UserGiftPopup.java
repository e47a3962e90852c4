/*
 * Reuses the user-card layout with both its buttons hidden, leaving only a name line built from
 * the user id; no name is loaded. As with the card, the focusable PopupWindow is built on the
 * first showPopup and then reused. Unlike the card, it makes no shown or hidden listener calls.
 * The only call is onPopupDismiss(2) from the dismiss listener, which also runs when onHide closes
 * the popup.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * The gifts for one user of the room, opened from their card; the gifts themselves are the gift
 * panel's. Closing it tells the listener (onPopupDismiss(2)).
 */
public class UserGiftPopup {
	private final Context context;
	private final long userId;
	private final View rootView;
	private final PkRoomHost.UserCardListener listener;
	private PopupWindow window;

	public UserGiftPopup(Context context, long userId, View rootView, PkRoomHost.UserCardListener listener) {
		this.context = context;
		this.userId = userId;
		this.rootView = rootView;
		this.listener = listener;
	}

	public void showPopup() {
		if (window == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.kk_room_user_card, null);
			((TextView) view.findViewById(R.id.kk_card_name)).setText(context.getString(R.string.kk_room_gift_to, String.valueOf(userId)));
			// Both buttons are hidden, so no click on this popup reaches the listener.
			view.findViewById(R.id.kk_card_profile).setVisibility(View.GONE);
			view.findViewById(R.id.kk_card_gift).setVisibility(View.GONE);
			window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setOutsideTouchable(true);
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// Runs on every close, including an outside tap, which the focusable,
					// outside-touchable window allows.
					listener.onPopupDismiss(2);
				}
			});
		}
		// This guard stops a second showPopup from showing the already open window again.
		if (!window.isShowing()) {
			window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
		}
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			window.dismiss();
		}
	}

	public void onShow() {
	}

	public void onHide() {
		dismiss();
	}
}
