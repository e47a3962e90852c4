/*
 * The first showPopup inflates the card and builds its PopupWindow; later calls only show the same
 * window again if it is hidden. The dismiss listener runs on every close, whether through dismiss,
 * onHide or an outside tap. It pairs with the onPopupShown call made on each show. The name line
 * first shows the raw id and is replaced once the loaded nickname is posted through rootView.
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

import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.UserInfoLoader;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

import java.util.ArrayList;

/**
 * A user's card at the bottom of the room: their name (loaded for the card), and buttons to their
 * profile and to send them a gift. Closing it tells the listener (onPopupDismiss(1)).
 */
public class UserCardPopup {
	private final Context context;
	private final RankFetcher rankFetcher;
	private final long userId;
	private final View rootView;
	private final PkRoomHost.UserCardListener listener;
	/**
	 * Null until the first showPopup; isShowing and dismiss treat null as not showing.
	 */
	private PopupWindow window;
	private TextView nameView;
	private ArrayList<Long> userIds;

	public UserCardPopup(Context context, RankFetcher rankFetcher, long userId, View rootView, PkRoomHost.UserCardListener listener) {
		this.context = context;
		this.rankFetcher = rankFetcher;
		this.userId = userId;
		this.rootView = rootView;
		this.listener = listener;
	}

	public void showPopup() {
		if (window == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.kk_room_user_card, null);
			nameView = (TextView) view.findViewById(R.id.kk_card_name);
			nameView.setText(String.valueOf(userId));
			view.findViewById(R.id.kk_card_profile).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShowProfile(1, false);
				}
			});
			view.findViewById(R.id.kk_card_gift).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onShowGift();
				}
			});
			// The window is focusable and outside-touchable, so a tap outside closes it and fires
			// the dismiss listener below.
			window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the window handles outside touches; color 0 is fully
			// transparent.
			window.setBackgroundDrawable(new ColorDrawable(0));
			window.setOutsideTouchable(true);
			window.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// onPopupHidden is called before onPopupDismiss(1) on every close, matching
					// the onPopupShown made when the window opened.
					listener.onPopupHidden();
					listener.onPopupDismiss(1);
				}
			});
			// The load starts only when the window is first built, so a card reopened later keeps
			// the name from that first load.
			UserInfoLoader.load(new UserInfoLoader.UserQuery(userId), new UserInfoLoader.Callback() {
				@Override
				public void onLoaded(final RankUser info) {
					// The update is posted through rootView so it runs on the UI thread, whatever
					// thread the loader calls back on.
					rootView.post(new Runnable() {
						@Override
						public void run() {
							nameView.setText(info.getNickName());
						}
					});
				}
			});
		}
		// This guard stops a repeated call from showing the window twice or calling onPopupShown
		// again.
		if (!window.isShowing()) {
			// Anchored at the bottom of rootView's window, with no offset.
			window.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			listener.onPopupShown();
		}
	}

	/** The users the card may switch to (the room's seats), with their kinds. */
	public void updateUsers(ArrayList<Long> userIds, ArrayList<Integer> types) {
		// The stored id list replaces any earlier one.
		this.userIds = userIds;
	}

	public boolean isShowing() {
		return window != null && window.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			window.dismiss();
		}
	}

	/** The room shows again: nothing to redo. */
	public void onShow() {
	}

	/** The room went out of sight: the card closes. */
	public void onHide() {
		// Goes through dismiss, so the listener hears onPopupHidden and onPopupDismiss(1) exactly
		// as for any other close.
		dismiss();
	}
}
