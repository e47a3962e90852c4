package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;

/** A follow notice of the room (someone followed, or stopped following, the actor). */
public class FollowMessageItem implements ChatItem<ChatViewHolder> {
	private final SpannableStringBuilder content = new SpannableStringBuilder();

	public FollowMessageItem(Context context, String text, boolean unfollowed) {
		content.append(text == null ? "" : text);
		content.setSpan(new ForegroundColorSpan(unfollowed ? Color.LTGRAY : NAME_COLOR), 0, content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void bindView(ChatViewHolder holder) {
		holder.messageView.setText(content);
	}

	@Override
	public void release() {
		content.clear();
	}
}
