/*
 * Shows chat messages as a short vertical stack of danmaku bubbles inside a FadingScrollView.
 * Incoming text and chat parsers become ChatMessageItems and are queued. A handler loop takes one
 * item every 250 ms, inflates a bubble, appends it and scrolls up by its height. It then hides
 * older bubbles beyond a 100 dp stack and removes them once the scroll ends. enqueueMessage and
 * the handler share the queue under lock, and the loop keeps rescheduling itself until
 * clearMessages removes it.
 */
package com.galmeto.game.room.vr.chat;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.game.room.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.net.socket.parser.TextMessageParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.room.chat.EmotionParser;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class VRDanmaController {

	private static final String tag = VRDanmaController.class.getSimpleName();

	private Context context;
	private FadingScrollView scrollView;
	private LinearLayout container;
	/**
	 * First-in first-out queue of items waiting to be shown. Index 0 is the oldest.
	 */
	private ArrayList<ChatItem> pendingMessages = new ArrayList<ChatItem>();
	private Object lock = new Object();


	/**
	 * Created without a Looper, so it runs on the thread that constructs the controller. Message
	 * 16 is the drain tick.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 16:
					synchronized (lock) {
						if (pendingMessages.size() > 0) {
							ChatItem chatMessage = pendingMessages.remove(0);
							showMessageView(chatMessage);
						}
						// The tick is rescheduled even when the queue is empty. Once started, it
						// runs every 250 ms until clearMessages calls removeMessages(16).
						handler.sendEmptyMessageDelayed(16, 250);
					}
					break;
			}
		}
	};

	public VRDanmaController(Context context, FadingScrollView scrollView) {
		this.context = context;
		this.scrollView = scrollView;
		container = (LinearLayout) this.scrollView.findViewById(R.id.kk_vr_danma_parent);

		this.scrollView.setOnTouchListener(null);
		container.setOnTouchListener(null);
	}

	public void showMessageView(ChatItem chatMessage) {
		// The container is passed for layout params, but the view is not attached yet; addView
		// below attaches it.
		View itemV = LayoutInflater.from(context).inflate(R.layout.kk_vr_chat_list_item, container, false);

		ChatMessageHolder holder = new ChatMessageHolder();

		holder.contentView = itemV.findViewById(R.id.content_view);
		holder.head = (CircleImageView) itemV.findViewById(R.id.head);
		holder.content = (TextView) itemV.findViewById(R.id.content);

		holder.head.setDrawBackground(false);

		holder.contentViewRight = itemV.findViewById(R.id.content_view_right);
		holder.headRight = (CircleImageView) itemV.findViewById(R.id.head_right);
		holder.contentRight = (TextView) itemV.findViewById(R.id.content_right);
		holder.headRight.setDrawBackground(false);


		// 本尊发的弹幕发光
		holder.setBubbleBackground(((ChatMessageItem)chatMessage).message.getUserId() == AppConfig.getInstance().getUserId() ? R.drawable.kk_vr_danma_bg_self : R.drawable.kk_vr_danma_bg_other);

		// The sender id above is read through a cast, so every queued item must be a
		// ChatMessageItem or a ClassCastException is thrown.
		chatMessage.bindView(holder);

		itemV.setAlpha(1.0f);
		itemV.startAnimation(AnimationUtils.loadAnimation(context, R.anim.kk_vr_danma_in_out));
		// Added at the end, so the newest bubble is the bottom child.
		container.addView(itemV, container.getChildCount());
		// Measured with UNSPECIFIED specs to get its natural height before layout. That height
		// sets how far to scroll.
		itemV.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int messageHeight = itemV.getMeasuredHeight();

		scrollView.smoothScroll(0, messageHeight, 200, new FadingScrollView.OnScrollEndListener() {
			@Override
			public void onScrollEnd() {
				// After the scroll, bubbles hidden by the loop below are removed. The loop stops
				// at index 1, so child 0 is never removed here.
				for (int i = container.getChildCount() - 1; i > 0; i--) {
					View child = container.getChildAt(i);
					if (child.getVisibility() == View.INVISIBLE) {
						container.removeView(child);
					}
				}
			}
		});

		int total = container.getChildCount();

		int itemSpacing = CommonUtils.dp2px(context, 4);
		int maxSpacing = CommonUtils.dp2px(context, 100);
		int h = 0;
		// 累加各子项高度，超出范围的隐藏
		for (int i = total - 1; i > 0; i--) {
			// Heights plus 4 dp spacing add up from newest to oldest. Once the sum passes 100 dp,
			// that bubble and every older one are hidden. For example, three 30 dp bubbles give
			// 34, 68, then 102, so the third newest is hidden. Index 0 is skipped.
			View item = container.getChildAt(i);
			h += item.getMeasuredHeight() + itemSpacing;
			if (h > maxSpacing) {
				item.clearAnimation();
				item.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setVisible(boolean visible) {
		scrollView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	public void enqueueMessage(ChatItem chatMessage) {
		synchronized (lock) {
			pendingMessages.add(chatMessage);
			// The drain loop starts only when no tick is pending, so repeated enqueues do not
			// start parallel loops.
			if (!handler.hasMessages(16)) {
				handler.sendEmptyMessage(16);
			}
		}
	}

	public void clearMessages() {
		// Drops queued items and stops the tick. All children except the one at index 0 are
		// removed.
		pendingMessages.clear();
		handler.removeMessages(16);
		for (int i = container.getChildCount() - 1; i > 0; i--) {
			View child = container.getChildAt(i);
			container.removeView(child);
		}
	}


	public void addTextMessage(TextMessageParser textMsg) {
		RankUser from = textMsg.getFromUser();
		RankUser to = null;

		if (textMsg.getToUser() != null) {
			to = textMsg.getToUser();
		}

		// True when the current user sent the message or is its recipient.
		boolean private2me = false;
		long myId = AppConfig.getInstance().getUserId();
		if (from != null && from.getUserId() == myId) {
			private2me = true;
		}

		if (to != null && to.getUserId() == myId) {
			private2me = true;
		}

		int color = Color.parseColor("#474747");

		color = private2me ? ChatMessageItem.defaultTextColor : color;

		CharSequence content = null;


		if (!TextUtils.isEmpty(textMsg.getContent())) {
			// Line breaks become spaces, so the content handed to the bubble has none.
			textMsg.setContent(textMsg.getContent().replace("\n", " "));
			textMsg.setContent(textMsg.getContent().replace("\r", " "));
		}


		// 表情处理
		EmotionParser parser;
		if (AppConfig.getInstance().isLargeEmotion()) {
			parser = EmotionParser.getLargeInstance(context);
		} else {
			parser = EmotionParser.getSmallInstance(context);
		}

		// The content goes through the large or small EmotionParser, chosen by AppConfig, together
		// with the colour.
		content = parser.parse(textMsg.getContent(), color);

		// A null sender here makes the ChatMessageItem constructor throw NullPointerException.
		enqueueMessage(new ChatMessageItem(context, from, to, content));
	}

	public void addChatMessage(MessageParser msgParser) {
		RankUser from = msgParser.getFromUser();
		RankUser to = null;

		if (msgParser.getToUser() != null) {
			to = msgParser.getToUser();
		}

		boolean private2me = false;
		long myId = AppConfig.getInstance().getUserId();
		if (from != null && from.getUserId() == myId) {
			private2me = true;
		}

		if (to != null && to.getUserId() == myId) {
			private2me = true;
		}

		//是否属于粉丝团
		boolean fansRank = msgParser.isFansMember();
		int color = -16777216;

		// Messages that involve the current user use defaultTextColor unless their type is 2.
		// Otherwise, fans members get #fe2a1a, and everyone else keeps the base colour.
		if (private2me && 2 != msgParser.getMessageType()) {
			color = ChatMessageItem.defaultTextColor;
		} else if (fansRank) {
			color = Color.parseColor("#fe2a1a");
		}


		if (!TextUtils.isEmpty(msgParser.getContent())) {
			msgParser.setContent(msgParser.getContent().replace("\n", " "));
			msgParser.setContent(msgParser.getContent().replace("\r", " "));
		}

		// 表情处理
		EmotionParser parser;
		if (AppConfig.getInstance().isLargeEmotion()) {
			parser = EmotionParser.getLargeInstance(context);
		} else {
			parser = EmotionParser.getSmallInstance(context);
		}

		CharSequence content = parser.parse(msgParser.getContent(), color);

		// Only types 0 and 1 are shown, with the parser's keywords. Other types are parsed and
		// then dropped.
		switch (msgParser.getMessageType()) {
			case 0:
			case 1:
				enqueueMessage(new ChatMessageItem(context, from, to, content, msgParser.getKeywords()));
				break;
			default:
				break;
		}
	}

}
