/*
 * Builds the whole styled line once, in the constructor. Each non-null user adds a clickable name
 * span, and then the text gets the item's colour span. bindView gives the built text to the view
 * with link movement enabled, so the spans receive taps. Each span reads the listener only when it
 * is tapped, so setClickListener can be called at any time after construction.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * A line of the room about a user (and the user it names): "name @target text", the text in the
 * line's colour; a tap on a name goes to the chat's listener.
 */
public class ColoredMessageItem implements ChatItem<ChatViewHolder>, ChatItem.Clickable {
	public static final int defaultColor = Color.WHITE;

	private final SpannableStringBuilder content = new SpannableStringBuilder();
	private OnItemClickListener listener;

	public ColoredMessageItem(Context context, RankUser user, RankUser target, CharSequence text, int color) {
		appendName(user, "");
		appendName(target, "@");
		// The colour span starts after the names, so it covers only the text.
		int start = content.length();
		content.append(text == null ? "" : text);
		content.setSpan(new ForegroundColorSpan(color), start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	private void appendName(final RankUser user, String prefix) {
		if (user == null) {
			return;
		}
		int start = content.length();
		// The trailing space separates the name from what follows; for example, the prefix "@" and
		// the nickname Bob append "@Bob ".
		content.append(prefix).append(user.getNickName()).append(" ");
		NameClickSpan span = new NameClickSpan() {
			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onIdClick(user.getUserId());
				}
			}
		};
		span.setColor(NAME_COLOR);
		// The span ends one character early, so the trailing space is not part of the clickable
		// name.
		content.setSpan(span, start, content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void bindView(ChatViewHolder holder) {
		// Without LinkMovementMethod, the TextView would not pass taps on to the NameClickSpan.
		holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
		holder.messageView.setText(content);
	}

	@Override
	public void release() {
		// Clearing removes the text and its spans, so a released item binds as an empty line.
		content.clear();
	}

	@Override
	public void setClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
