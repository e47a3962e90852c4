/*
 * Builds a notice line and keeps the user, link and link type that the tap handler reads.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;

import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * A notice of the room ("title: content") that opens its link (of its link type) when tapped: the
 * chat's listener is told of the tap.
 */
public class RoomNoticeItem extends SystemMessageItem implements MessageItem.ClickableItem {
	public final RankUser user;
	public final String link;
	public final int linkType;

	public RoomNoticeItem(Context context, RankUser user, String title, String content, String link, int linkType,
			String iconUrl, String extra, boolean matchOwner) {
		// A null or empty title shows the content alone, with no leading colon; for example, title
		// "" and content "Hi" give "Hi".
		super(context, title == null || title.isEmpty() ? content : title + ": " + content);
		this.user = user;
		this.link = link;
		this.linkType = linkType;
	}
}
