/*
 * Builds a gift line from sender, optional receiver, group count, count, gift name and suffix,
 * with the gift image appended once it loads. buildText clears and rebuilds content from the
 * stored fields, so it can run again when the icon arrives. A null giftText marks the first build,
 * which starts the load; later builds append the ready icon. After rebuilding, the icon callback
 * rebinds the holder kept by bindView if that holder still shows this item's text. Name links
 * report ids to clickListener, which is read at tap time.
 */
package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.room.chat.ChatImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickListener;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.meshow.room.R;

public class GiftMessageItem implements ChatItem<ChatViewHolder>, ChatItem.Clickable {

	private static final String TAG = GiftMessageItem.class.getSimpleName();

	private SpannableStringBuilder content = new SpannableStringBuilder();
	private SpannableStringBuilder pendingText = new SpannableStringBuilder();

	private RankUser sender;
	private RankUser receiver;
	private ChatViewHolder holder;
	private NameClickListener nameClickHandler;
	private boolean isSelfReceiver;
	private String giftName;
	private int count;
	private long currentUserId;

	private int groupCount;
	private Context context;
	private String suffix;
	private SpannableStringBuilder giftText;
	private ChatItem.OnItemClickListener clickListener;
	private int giftId;

	public GiftMessageItem(Context context, RankUser sender, RankUser receiver, String giftName, int giftId,
			int count, String suffix, int groupCount, long currentUserId) {
		// Throws when either user is null or count is not positive.
		if (sender == null || receiver == null || count <= 0) {
			throw new NullPointerException("message send from can't be null");
		}
		this.context = context.getApplicationContext();
		this.sender = sender;
		this.receiver = receiver;
		this.giftName = giftName;
		this.giftId = giftId;
		this.count = count;
		this.suffix = suffix;
		this.groupCount = groupCount;
		this.currentUserId = currentUserId;
		// When the current user is the receiver, the receiver's name is left out of the text.
		if (currentUserId == this.receiver.getUserId()) { // 自己获得礼物
			isSelfReceiver = true;
		} else {
			isSelfReceiver = false;
		}
		buildText();
	}

	private void buildText() {
		content.clear();
		String senderName = sender.getNickName();
		final long senderId = sender.getUserId();
		String receiverName = receiver.getNickName();
		content.append(senderName);
		NameClickSpan s = new NameClickSpan() {

			@Override
			public void onClick(View widget) {
				super.onClick(widget);
				if (clickListener != null) {
					clickListener.onIdClick(sender.getUserId());
				}
			}
		};
		if (sender.getVipType() == 100004) {
			s.setColor(SPECIAL_NAME_COLOR);
		} else {
			s.setColor(NAME_COLOR);
		}
		content.setSpan(s, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// start is moved to where the receiver's name begins: sender-name length plus the kk_give
		// string length, e.g. 4 + 2 = 6.
		int start = 0 + senderName.length();
		if (isSelfReceiver) {
			// X对你送出
			content.append(ResourceUtil.getString(R.string.kk_give_out));
		} else {
			content.append(ResourceUtil.getString(R.string.kk_give));
			start += ResourceUtil.getString(R.string.kk_give).length();
			content.append(receiverName);
			NameClickSpan s1 = new NameClickSpan() {

				@Override
				public void onClick(View widget) {
					super.onClick(widget);
					if (clickListener != null) {
						clickListener.onIdClick(receiver.getUserId());
					}
				}
			};
			if (receiver.getVipType() == 100004) {
				s1.setColor(SPECIAL_NAME_COLOR);
			} else {
				s1.setColor(NAME_COLOR);
			}
			content.setSpan(s1, start, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			content.append(ResourceUtil.getString(R.string.kk_give_out));

		}
		if (groupCount > 1) {

			content.append(groupCount + ResourceUtil.getString(R.string.kk_group));
			// 不可以点击
			ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
			// The end offset is found by measuring the same group string again.
			content.setSpan(span, content.length() - (groupCount + ResourceUtil.getString(R.string.kk_group)).length(),
					content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		content.append(count + giftName);
		content.append(suffix);

		// On the first build giftText is set to an empty builder before loading. Later builds take
		// the else branch and append " " plus giftText, which is empty until the load succeeds.
		if (giftText == null) { // 不存在已经显示图片
			giftText = new SpannableStringBuilder();
			loadGiftIcon();
		} else {
			content.append(" ").append(giftText);
		}
	}


	private void loadGiftIcon() {
		// Posted to the main looper, where Glide's into() must be called.
		new Handler(context.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
					com.bumptech.glide.Glide.with(context.getApplicationContext())
							.load(GiftManager.getInstance().getGiftIconUrl(giftId)).asBitmap
							().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(final Bitmap bitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
							// Skipped when content already contains the word "gift", including
							// inside a name or gift name.
							if (!content.toString().contains("gift")) {
								giftText = new SpannableStringBuilder();

								// Height is fixed at 17 dp and width keeps the aspect ratio with
								// integer division. Example: a 60 x 40 bitmap with a 51 px height
								// gives 60 * 51 / 40 = 76 px.
								int iconHeight = CommonUtils.dpToPx(17);
								int iconWidth = bitmap.getWidth() * iconHeight
										/ bitmap.getHeight();

								Bitmap giftIcon = null;
								if (bitmap != null && !bitmap.isRecycled()) {
									giftIcon = Bitmap.createScaledBitmap(bitmap,
											iconWidth, iconHeight, true);
									BitmapDrawable bd = new BitmapDrawable(
											context.getResources(), giftIcon);
									bd.setGravity(Gravity.CENTER);
									bd.setBounds(0, 0, iconWidth, iconHeight);

									giftText.append("gift").setSpan(new ChatImageSpan(bd),
											0,
											"gift".length(),
											Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

									// buildText clears and rebuilds content, and bindView pushes
									// it to the last bound holder only while that holder still
									// shows this item's text. If the item is not bound yet,
									// nothing is pushed.
									String shownText = content.toString();
									buildText();
									if (holder != null && shownText.equals(holder.messageView.getText().toString())) {
										bindView(holder);
									}

								}
							}
						}
					});
			}
		});
	}

	@Override
	public void bindView(ChatViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		this.holder = viewHolder;
		new ChatItem.AvatarBinder(sender).bind(viewHolder.avatar);
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new NameClickListener.Wrapper(nameClickHandler).onNameClick(sender);
			}
		});

		if (sender.propIds != null && sender.propIds.size() > 0) {
			viewHolder.propView.setVisibility(View.VISIBLE);
		}
		// When present, the portrait is loaded over the avatar that AvatarBinder set.
		if(!TextUtils.isEmpty(sender.getPortrait())){
			com.bumptech.glide.Glide.with(context.getApplicationContext()).
					load(sender.getPortrait()).asBitmap().into(viewHolder.avatar);
		}
		viewHolder.messageView.setClickable(false);
		viewHolder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.messageView.setText(content);
		viewHolder.messageView.setTextColor(Color.WHITE);
	}

	@Override
	public void release() {
		pendingText.clear();
		content.clear();
		// giftText is non-null here, because the build run by the constructor always assigns it.
		giftText.clear();
	}

	@Override
	public void setClickListener(ChatItem.OnItemClickListener clickListener) {
		this.clickListener = clickListener;
		
	}

}
