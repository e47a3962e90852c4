/*
 * Builds one chat line by joining the title and the content with a colon, and keeps the activity's
 * type and link for whoever handles the tap.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.MessageItem;

/** An activity's notice ("title: content"); a tap (told to the chat's listener) opens its page. */
public class ActivityNoticeItem extends SystemMessageItem implements MessageItem.ClickableItem {
	public final int type;
	public final String link;

	public ActivityNoticeItem(Context context, int type, String title, String content, String link) {
		super(context, title + ": " + content);
		this.type = type;
		this.link = link;
	}
}
