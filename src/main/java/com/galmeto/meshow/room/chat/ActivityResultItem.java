/*
 * Builds one chat line of the title, then the result and the reward separated by a space, and
 * keeps the type and link that the tap handler reads.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.MessageItem;

/** An activity's result and its reward ("title: result reward"); a tap (told to the chat's listener) opens its page. */
public class ActivityResultItem extends SystemMessageItem implements MessageItem.ClickableItem {
	public final int type;
	public final String link;

	public ActivityResultItem(Context context, int type, String title, String result, String reward, String link) {
		super(context, title + ": " + result + " " + reward);
		this.type = type;
		this.link = link;
	}
}
