package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.meshow.room.R;

/**
 * The tip to follow the room's actor, with its follow button (a tap goes to the chat's listener);
 * once the user follows, it says so and the button goes.
 */
public class FanTipItem extends SystemMessageItem implements MessageItem.ButtonItem {
	public final long userId;
	public final long roomId;
	private final String followed;
	private boolean isFollowed;
	private ChatViewHolder holder;

	public FanTipItem(Context context, long userId, long roomId, MessageItem.OnItemClickListener listener) {
		super(context, context.getString(R.string.kk_room_fan_tip));
		this.userId = userId;
		this.roomId = roomId;
		followed = context.getString(R.string.kk_room_fan_tip_followed);
	}

	/** The user now follows the actor; the row shows it if it still shows this tip. */
	public void onFollowed() {
		isFollowed = true;
		if (holder != null && holder.content.getItem() == this) {
			bindView(holder);
		}
	}

	@Override
	public void bindView(ChatViewHolder holder) {
		this.holder = holder;
		super.bindView(holder);
		if (isFollowed) {
			holder.messageView.setText(followed);
		}
		holder.secondButton.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
		holder.secondButton.setText(R.string.kk_room_follow);
	}
}
