/*
 * Builds a broadcast chat line and keeps its type, link and source room id, so the tap handler can
 * choose between the link and the room.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.MessageItem;

/**
 * A broadcast to every room ("sender: text"); a tap (told to the chat's listener) opens its link or
 * the room it came from.
 */
public class BroadcastItem extends SystemMessageItem implements MessageItem.ClickableItem {
	public final int type;
	public final String link;
	public final long roomId;

	public BroadcastItem(Context context, int type, String content, String link, String senderName, long roomId) {
		// With no sender name the line is only the content, with no leading colon.
		super(context, senderName == null ? content : senderName + ": " + content);
		this.type = type;
		this.link = link;
		this.roomId = roomId;
	}
}
