/*
 * Builds a congratulation line from PromotionParser data: a fixed prefix, the first user's name as
 * a link, a joining string, the second user's name as a link, a closing string and the promotion
 * name. Each link's range is measured back from the end by the name's length, right after that
 * name is appended. Vip type 100004 selects colour kk_ff0084, and any other type gets
 * kk_message_normal_name. Taps report the user's id to the listener read at tap time, so
 * setClickListener may be called after construction.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.date.PromotionParser;

public class CongratsItem implements ChatItem<ChatViewHolder>, ChatItem.Clickable{
	private SpannableStringBuilder content = new SpannableStringBuilder();
	private PromotionParser data;
	private ChatItem.OnItemClickListener listener;
	private Context context;

	public CongratsItem(Context context, PromotionParser data) {
		this.context = context.getApplicationContext();
		this.data = data;
		buildText();
	}

	private void buildText() {
		content.append(context.getString(R.string.kk_congratulations));
		content.append(data.getFirstName());
		
		NameClickSpan nameClick = new NameClickSpan() {

			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onIdClick(data.getFirstUserId());
				}
			}
		};
		if (data.getFirstVipType() == 100004) {
			nameClick.setColor(context.getResources().getColor(R.color.kk_ff0084));
		} else {
			nameClick.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
		}
		content.setSpan(nameClick, content.length() - data.getFirstName().length(),
				content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.append(context.getString(R.string.kk_become));
		content.append(data.getSecondName());

		NameClickSpan targetClick = new NameClickSpan() {

			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onIdClick(data.getSecondUserId());
				}
			}
		};
		if (data.getSecondVipType() == 100004) {
			targetClick.setColor(context.getResources().getColor(R.color.kk_ff0084));
		} else {
			targetClick.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
		}
		content.setSpan(targetClick, content.length() - data.getSecondName().length(),
				content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.append(context.getString(R.string.kk_de));
		content.append(data.getPromotionName());
	}

	@Override
	public void bindView(ChatViewHolder t) {
		if (t != null) {
			t.messageView.setClickable(false);
			t.messageView.setMovementMethod(LinkMovementMethod.getInstance());
			t.messageView.setText(content);
			t.messageView.setTextColor(Color.WHITE);
		}
	}

	@Override
	public void release() {
		content.clear();
	}

	@Override
	public void setClickListener(ChatItem.OnItemClickListener clickListener) {
		this.listener = clickListener;
	}
}
