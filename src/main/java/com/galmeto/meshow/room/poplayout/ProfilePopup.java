/*
 * Implements PopupContent, so a host asks this object for its view and window settings. The view
 * is built lazily and cached until setSeat or release clears it. The next getView then rebuilds it
 * for the current userId. Each build shows the raw id first and starts an asynchronous user-info
 * load, whose result is posted back to that build's name view. show needs the constructor that
 * takes a PopupHost, since only that one sets host. window is a separate PopupWindow that
 * setPopupWindow supplies and onHide closes.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.room.UserInfoLoader;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * A user's profile over the room (shown by a PopupHost): their name and levels, loaded for it;
 * a tap on it opens their card.
 */
public class ProfilePopup implements PopupContent {
	private final Context context;
	private long userId;
	private final int from;
	private PopupHost host;
	private View view;
	/**
	 * Null until setListener is called; the profile button checks for null before calling it.
	 */
	private PkRoomHost.UserCardListener listener;
	private PopupWindow window;

	public ProfilePopup(Context context, long userId, int from, boolean fromRoom, boolean open69Id) {
		this.context = context;
		this.userId = userId;
		this.from = from;
	}

	/** The profile of a seat's user, shown by the host (the date room's seats). */
	public ProfilePopup(Context context, PopupHost host) {
		// userId and from start at 0; userId stays 0 until setSeat replaces it.
		this(context, 0, 0, true, false);
		this.host = host;
	}

	/** The seat whose user the profile shows next. */
	public void setSeat(SeatInfo seat) {
		userId = seat.getUserId();
		// Dropping the cached view makes the next getView build again with the new id and start a
		// new load. A view already handed to the host is not updated.
		view = null;
	}

	public void show() {
		host.setContent(this);
		host.show(Gravity.BOTTOM);
	}

	public void dismiss() {
		// Dismisses only while the host still holds this content. This way closing the profile
		// never closes another popup that has taken over the shared host.
		if (host != null && host.getContent() == this) {
			host.dismiss();
		}
	}

	public void setListener(PkRoomHost.UserCardListener listener) {
		this.listener = listener;
	}

	public void setPopupWindow(PopupWindow window) {
		this.window = window;
	}

	@Override
	public View getView() {
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.kk_room_user_card, null);
			final TextView name = (TextView) view.findViewById(R.id.kk_card_name);
			// The numeric id is shown as a placeholder until the load callback replaces it; for
			// example, 10423 stays visible until the name and rich level arrive.
			name.setText(String.valueOf(userId));
			// The gift button is hidden; only the profile button is wired here.
			view.findViewById(R.id.kk_card_gift).setVisibility(View.GONE);
			view.findViewById(R.id.kk_card_profile).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onShowUserCard();
					}
				}
			});
			// Each rebuild starts a fresh load. A callback from an older build writes to that
			// older build's captured name view, never to the current one.
			UserInfoLoader.load(new UserInfoLoader.UserQuery(userId), new UserInfoLoader.Callback() {
				@Override
				public void onLoaded(final RankUser info) {
					// post moves the text update onto the view's UI thread, whichever thread the
					// loader calls back on.
					name.post(new Runnable() {
						@Override
						public void run() {
							name.setText(context.getString(R.string.kk_room_profile_of, info.getNickName(), info.getRichLevel()));
						}
					});
				}
			});
		}
		return view;
	}

	@Override
	public int getWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public int getAnimationStyle() {
		return -1;
	}

	@Override
	public Drawable getBackground() {
		return new ColorDrawable(0);
	}

	@Override
	public boolean isOutsideTouchable() {
		return true;
	}

	@Override
	public void release() {
		// Clearing view makes the next getView inflate anew. Dropping window means onHide no
		// longer touches it.
		view = null;
		window = null;
	}

	public void onShow() {
	}

	/** The room went out of sight: the profile closes. */
	public void onHide() {
		// Only the window passed to setPopupWindow is closed; content shown through host is left
		// alone.
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
}
