/*
 * A TextView that remembers which MessageItem it currently shows.
 */
package com.galmeto.kkcommon.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The text of a chat row: bound to one item at a time; a row that is bound again starts white and
 * empty, and the item fills it.
 */
public class ChatItemView extends TextView {
	private MessageItem item;

	public ChatItemView(Context context) {
		super(context);
	}

	public ChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void bindItem(MessageItem item) {
		this.item = item;
		// Rows are reused, so clearing the text and setting the colour back to white undoes what
		// the previous item set before the new one fills it.
		setText(null);
		setTextColor(Color.WHITE);
	}

	public MessageItem getItem() {
		return item;
	}
}
