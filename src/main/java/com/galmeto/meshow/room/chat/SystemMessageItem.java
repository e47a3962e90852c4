/*
 * Holds a one-colour line that is built once, in the constructor. bindView sets it on the holder's
 * message view, and release clears it.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;

/** A notice of the room or the system, in the chat as a line of its own colour. */
public class SystemMessageItem implements ChatItem<ChatViewHolder> {
	private final SpannableStringBuilder content = new SpannableStringBuilder();

	public SystemMessageItem(Context context, String notice) {
		// The public constructor always uses the shared name colour; subclasses choose their own
		// colour through the protected one.
		this(notice, NAME_COLOR);
	}

	/** A line of the notice in that colour. */
	protected SystemMessageItem(String notice, int color) {
		// A null notice becomes an empty line, so the colour span covers zero characters.
		content.append(notice == null ? "" : notice);
		content.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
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
