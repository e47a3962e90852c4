/*
 * Turns a list of names into one numbered ranking after the title, and keeps the activity's type
 * and link for whoever handles the tap.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.room.chat.MessageItem;

import java.util.ArrayList;

/** An activity's ranking ("title: 1.name 2.name ..."); a tap (told to the chat's listener) opens its page. */
public class ActivityRankItem extends SystemMessageItem implements MessageItem.ClickableItem {
	public final int type;
	public final String link;

	public ActivityRankItem(Context context, int type, String title, ArrayList<String> rankList, String link) {
		super(context, title + ": " + ranks(rankList));
		this.type = type;
		this.link = link;
	}

	private static String ranks(ArrayList<String> names) {
		ArrayList<String> lines = new ArrayList<String>();
		// A null list gives an empty ranking, so the line ends in "title: ". Names are numbered
		// from 1 and joined by single spaces, so ["A", "B"] becomes "1.A 2.B".
		for (int i = 0; names != null && i < names.size(); i++) {
			lines.add((i + 1) + "." + names.get(i));
		}
		return TextUtils.join(" ", lines);
	}
}
