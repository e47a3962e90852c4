/*
 * Builds a follow-success line: the followed user's name as a link reporting their id to the
 * listener given at construction, then the success message in white. getUser exposes that user
 * through ChatItem.UserProvider. bindView shows a fixed drawable in the avatar view and sets the
 * text.
 */
package com.galmeto.meshow.room.chat;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.date.UserActionParser;

/**
 * 关注成功信息.
 * 
 */
public class FollowSuccessItem implements ChatItem<ChatViewHolder>, ChatItem.UserProvider {

	public SpannableStringBuilder content = new SpannableStringBuilder();
	public SpannableStringBuilder successText = new SpannableStringBuilder();

	private final RankUser user;
	private ChatItem.OnItemClickListener listener;

	public FollowSuccessItem(UserActionParser sParser, ChatItem.OnItemClickListener clickListener) {
		this.listener = clickListener;
		this.user = sParser.getUserInfo();
		buildText();
	}

	private void buildText() {
		String successMsg = ResourceUtil.getString(R.string.kk_room_follow_success);
		NameClickSpan nameClick = new NameClickSpan() {
			
			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onIdClick(user.getUserId());
				}
			}
		};
		// Only vip types 100001 and 100004 set a colour here. For any other type, the span keeps
		// whatever colour it has by default.
		if (user.getVipType() == 100001) {
			nameClick.setColor(ResourceUtil.getColor(R.color.kk_message_normal_name));
		} else if (user.getVipType() == 100004) {
			nameClick.setColor(ResourceUtil.getColor(R.color.kk_ff0084));
		}
		String userName = user.getNickName();
		content.append(userName);
		content.setSpan(nameClick, content.length() - userName.length(), 
				content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The message is built in its own builder so its white span can start at 0. Appending it
		// copies its text and span into content.
		successText.append(successMsg);
		successText.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.kk_ffffff)), 
				0, successMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		content.append(successText);
	}

	@Override
	public void bindView(ChatViewHolder t) {
		if (t != null) {
			com.bumptech.glide.Glide.with(KKCommonApplication.getInstance())
					.load(R.drawable.kk_room_bottom_info)
					.asBitmap().into(t.avatar);
			t.messageView.setText(content);
		}
	}

	@Override
	public void release() {
		content.clear();
		successText.clear();
	}

	@Override
	public UserInfo getUser() {
		return user;
	}
}
