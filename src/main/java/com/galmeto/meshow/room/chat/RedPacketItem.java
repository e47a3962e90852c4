/*
 * Chooses the line's text and its button label once, in the constructor, from the count and from
 * whether the viewer is the owner. bindView only applies them to the holder's shared second
 * button.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.chat.MessageItem;
import com.galmeto.meshow.room.R;

/**
 * A red packet line of the chat: with packets (count > 0), "sender sent N red packets" and a
 * button to grab one; without, the tip to send one and its button (none for the room's own
 * actor). The button's tap goes to the chat's listener.
 */
public class RedPacketItem extends SystemMessageItem implements MessageItem.ButtonItem {
	public final int count;
	public final long amount;
	public final int packetType;
	/**
	 * Null means no button, which happens only when owner is true and count is 0.
	 */
	private final String button;

	public RedPacketItem(Context context, int count, long amount, String senderName, int packetType, boolean owner,
			MessageItem.OnItemClickListener listener) {
		super(context, count > 0 ? context.getString(R.string.kk_room_redpacket_sent, senderName, count)
				: context.getString(R.string.kk_room_redpacket_tip));
		this.count = count;
		this.amount = amount;
		this.packetType = packetType;
		// Count 5 gives the grab label. Count 0 gives the send label for a non-owner. A negative
		// count also gets the send label, and the text shows the tip, since count > 0 fails.
		button = owner && count == 0 ? null
				: context.getString(count > 0 ? R.string.kk_room_redpacket_grab : R.string.kk_room_redpacket_send);
	}

	@Override
	public void bindView(com.galmeto.kkcommon.room.chat.ChatViewHolder holder) {
		super.bindView(holder);
		// Visibility is set on every bind, because the holder's button may have been left visible
		// by another line.
		holder.secondButton.setVisibility(button == null ? View.GONE : View.VISIBLE);
		holder.secondButton.setText(button);
	}
}
