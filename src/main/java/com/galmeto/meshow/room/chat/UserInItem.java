/*
 * Keeps an entrance's name, user id and mount, and fills the banner in bind. It sets the banner's
 * tap handler, shows the normal layout instead of the potential one, and picks the entrance text
 * by whether a mount name is present.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.UserInLayout;

/**
 * A user's entrance into the room, as the entrance banner shows it: "name came in", with the mount
 * they came with.
 */
public class UserInItem extends ChatUser {
	private final Context context;
	private final String nickname;
	private final long userId;
	private final String propName;
	private final String propUrl;
	/**
	 * Read only when bind runs, so it must be set before the banner is bound for taps to reach it.
	 */
	private MessageItem.OnItemClickListener listener;

	public UserInItem(Context context, String nickname, long userId, String propName, String propUrl) {
		this.context = context;
		this.nickname = nickname;
		this.userId = userId;
		this.propName = propName;
		this.propUrl = propUrl;
	}

	/** Told when the banner showing this user is tapped (the user's id). */
	public void setListener(MessageItem.OnItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void bind(UserInLayout layout) {
		// A null listener clears any handler the banner still had from the user it showed before.
		layout.setOnClickListener(listener == null ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onIdClick(userId);
			}
		});
		layout.normalLayout.setVisibility(View.VISIBLE);
		layout.potentialLayout.setVisibility(View.GONE);
		// A null or empty mount name gives the plain entrance text; otherwise the mount name is
		// added to it.
		String text = propName == null || propName.isEmpty()
				? context.getString(R.string.kk_room_user_in, nickname)
				: context.getString(R.string.kk_room_user_in_with, nickname, propName);
		layout.contentText.setText(text);
	}
}
