/*
 * Extends MessageItem with chat-specific pieces. These are shared name and keyword colours parsed
 * once from hex strings, a Clickable row that routes the generic listener setter to
 * setClickListener, and a user accessor. AvatarBinder shows a placeholder and then loads the
 * portrait with Glide.
 */
package com.galmeto.kkcommon.room.chat;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserInfo;

/**
 * A chat row of a room that binds to its own kind of holder (T): the room chat's rows bind to a
 * ChatViewHolder. Names in a row are drawn in NAME_COLOR, a special (svip) user's in
 * SPECIAL_NAME_COLOR, keywords in KEYWORD_COLOR.
 */
public interface ChatItem<T> extends MessageItem<T> {

	int NAME_COLOR = Color.parseColor("#FFD630");
	int SPECIAL_NAME_COLOR = Color.parseColor("#FF0084");
	/** The colour of a word of a line that stands for something (a keyword). */
	int KEYWORD_COLOR = Color.parseColor("#FF7900");

	/** A row whose names take taps: the chat's listener is handed to it. */
	interface Clickable extends MessageItem.LinkItem {
		void setClickListener(OnItemClickListener listener);

		@Override
		default void setOnItemClickListener(OnItemClickListener listener) {
			// Routes the ListenerItem setter to the row's own method, so the chat can hand its
			// listener to every LinkItem in the same way.
			setClickListener(listener);
		}
	}

	/** A row about one user. */
	interface UserProvider {
		UserInfo getUser();
	}

	/** Shows a user's portrait in an avatar view (the placeholder while it loads or when there is none). */
	class AvatarBinder {
		private final RankUser user;

		public AvatarBinder(RankUser user) {
			this.user = user;
		}

		public void bind(ImageView avatar) {
			if (avatar == null) {
				return;
			}
			// The placeholder is set first, so a reused view never keeps the previous row's face
			// while the new portrait loads or when there is none.
			avatar.setImageResource(com.galmeto.pdb.R.drawable.kk_head_avatar_nosex);
			if (user != null && !TextUtils.isEmpty(user.getPortrait())) {
				// asBitmap makes Glide decode the portrait as a still bitmap, so an animated image
				// shows as a single frame.
				com.bumptech.glide.Glide.with(avatar.getContext()).load(user.getPortrait()).asBitmap().into(avatar);
			}
		}
	}
}
