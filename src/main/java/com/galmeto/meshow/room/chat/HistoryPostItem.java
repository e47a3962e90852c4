/*
 * Joins the text of every announcement piece into one notice line, and keeps the status.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.chat.MessageItem;

import java.util.ArrayList;

/** The room's announcement (its pieces one after another) as the chat shows it. */
public class HistoryPostItem extends SystemMessageItem {
	public final int status;

	public HistoryPostItem(Context context, ArrayList<RoomPostContent> posts, int status,
			MessageItem.OnItemClickListener listener, boolean matchOwner) {
		super(context, text(posts));
		this.status = status;
	}

	private static String text(ArrayList<RoomPostContent> posts) {
		ArrayList<String> parts = new ArrayList<String>();
		// Pieces are joined by single spaces, in list order. A piece with null content adds the
		// word null, and an empty list gives an empty line.
		for (RoomPostContent post : posts) {
			parts.add(post.getContent());
		}
		return TextUtils.join(" ", parts);
	}
}
