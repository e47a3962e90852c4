/*
 * Plain public fields that a chat list fills once for each row view and that items read when they
 * bind. Two sets of names cover overlapping views, and nothing here links them, so whoever fills
 * the holder must set each field that its items use.
 */
package com.galmeto.kkcommon.room.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * The views of one row of a room's chat, as the chat list finds them: the row's box (contentView),
 * the sender's head, the text (content), a vip emoticon, the king and coin badges and a second
 * button. The rows' items know some of them by other names: messageView is the text, avatar the
 * head, iconView the vip emoticon, propView the badge shown for a user with props.
 */
public class ChatViewHolder {
	public View contentView;
	public CircleImageView head;
	public ChatItemView content;
	public ImageView vipEmo;
	public View king;
	public View coin;
	public TextView secondButton;

	public TextView messageView;
	public ImageView avatar;
	public ImageView iconView;
	public View propView;

	/**
	 * The row's look before an item binds to it: its background, and none of the extras (the vip
	 * emoticon, the badges, the second button) that the row's earlier item may have shown.
	 */
	public void setBackgroundRes(int resId) {
		// contentView, vipEmo, king, coin and secondButton must all be set before this is called.
		// The extras are hidden so that an item shows only the ones it needs.
		contentView.setBackgroundResource(resId);
		vipEmo.setVisibility(View.GONE);
		king.setVisibility(View.GONE);
		coin.setVisibility(View.GONE);
		secondButton.setVisibility(View.GONE);
	}
}
