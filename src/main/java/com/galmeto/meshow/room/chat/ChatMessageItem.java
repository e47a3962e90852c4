/*
 * Builds one chat-room line as a SpannableStringBuilder: an optional stealth or role icon, a level
 * icon, the sender's name as a link with an optional "@receiver", then, unless compact, the
 * message text with keyword links. The constructor copies the sender's fields before appendMessage
 * runs, because each icon choice reads those copies. Image spans sit on placeholder words followed
 * by a space. identEnd marks where the leading icons stop, so a recharge icon that loads later can
 * be spliced in after them. bindView keeps the holder so that asynchronous update can reach it,
 * and every link reads clickListener at tap time.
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
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.chat.BindableSpan;
import com.galmeto.kkcommon.room.chat.ChatImageSpan;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.chat.ChatViewHolder;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.BitmapLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.image.ImageLoadHandle;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.listener.ImageLoadListener;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatMessageItem implements ChatItem<ChatViewHolder>, ChatItem.Clickable {

	private static final String TAG = ChatMessageItem.class.getSimpleName();

	private SpannableStringBuilder content = new SpannableStringBuilder();
	private SpannableStringBuilder pendingText = new SpannableStringBuilder();
	public final RankUser message;
	private String nickName;
	private long userId;
	private int richLevel;
	private int ownerLevel;
	private boolean isMystery = false;
	private int vipType;
	private int userRole = 0;

	private ArrayList<Integer> medals;
	private Context context;
	private ChatViewHolder viewHolder;
	private int avatarId;

	/**
	 * Handle of the local animated icon in compact mode. It is set when that load completes,
	 * reused on later binds and dropped by release.
	 */
	private ImageLoadHandle animatedDrawable;

	private ChatItem.OnItemClickListener clickListener;
	private boolean compact;

	/**
	 * Length of content just after the stealth or role icon: 6 after "isMys " or "ident ", and 0
	 * when neither was added. appendReChargeIcon inserts at this offset.
	 */
	private int identEnd = 0;

	private HashMap<String, Long> keywords;

	public static final int defaultTextColor = Color.parseColor("#474747");

	public ChatMessageItem(Context context, RankUser message, RankUser target,
                           CharSequence text, boolean compact, int avatarId, boolean isMe, HashMap<String, Long> keywords) {
		if (message == null) {
			throw new NullPointerException(
					"message send from can't be null");
		}
		// Keeps the application context rather than the one passed in, so the item holds no
		// activity context.
		this.context = context.getApplicationContext();
		this.message = message;
		// These copies must be set before appendMessage runs, because it picks icons and colours
		// from them rather than from message.
		this.nickName = message.getPortrait();
		this.richLevel = message.getRichLevel();
		this.ownerLevel = message.actorLevel;
		this.vipType = message.getVipType();
		this.isMystery = message.isMystery();
		this.medals = message.propIds;
		this.userRole = message.role;
		this.userId = message.getUserId();
		this.compact = compact;
		this.avatarId = avatarId;
		this.keywords = keywords;


		// clickable span
		appendMessage(message, target, text);
	}

	public ChatMessageItem(Context context, RankUser message, RankUser target,
			CharSequence text, boolean compact, int avatarId, HashMap<String, Long> keywords) {
		this(context, message, target, text, compact, avatarId, false, keywords);
	}

	public ChatMessageItem(Context context, RankUser message, RankUser target,
			CharSequence text, boolean compact, int avatarId) {
		this(context, message, target, text, compact, avatarId, null);
	}

	private void appendMessage(final RankUser sender, final RankUser receiver,
			CharSequence text) {

        // The image span covers only "isMys" (offsets 0 to 5). The trailing space stays as a gap,
        // and mystery senders get no role icon.
        if (sender.isMystery()) {
            content.append("isMys ");
            BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(R.drawable.kk_room_stealth_v_icon);
            d.setGravity(Gravity.CENTER);
            d.setBounds(0, 0, (int) (14 * AppPaths.screenDensity),
                    (int) (14 * AppPaths.screenDensity));
            ChatImageSpan colorSpan = new ChatImageSpan(d);
            content.setSpan(colorSpan, 0, "isMys".length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // admin icon
        boolean isOper = false;
        if (!sender.isMystery()) {
            int iconRes;
            // Roles 1, 6 and any unlisted value get no icon. For role 2 the icon also depends on
            // whether vipType is 100001 or 100004. Only role 10 sets isOper, which is passed to
            // appendSender.
            switch (userRole) {
                case 2:// 房管
                    if (vipType == 100001) {
                        iconRes = R.drawable.kk_room_admin2_icon;
                    } else if (vipType == 100004) {
                        iconRes = R.drawable.kk_room_admin3_icon;
                    } else {
                        iconRes = R.drawable.kk_room_admin1_icon;
                    }
                    break;
                case 3:// 房主
                    iconRes = R.drawable.kk_room_owner_icon;
                    break;
                case 5:// 代理
                    iconRes = R.drawable.kk_room_agency_icon;
                    break;
                case 7:// 审查
                    iconRes = R.drawable.kk_room_inspector_icon;
                    break;
                case 8:// 见习
                    iconRes = R.drawable.kk_room_training_icon;
                    break;
                case 9:// 运营
                    iconRes = R.drawable.kk_room_operating_icon;
                    break;
                case 10:
                    iconRes = R.drawable.kk_room_guard_icon;
                    isOper = true;
                    break;
				case 4: // 官方
					iconRes = R.drawable.kk_room_offical_icon;
					break;
                case 1:
                case 6:
                default:
                    iconRes = 0;
            }
            if (iconRes > 0) {
                content.append("ident ");
                BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(iconRes);
                d.setGravity(Gravity.CENTER);
                d.setBounds(0, 0, (int) (14 * AppPaths.screenDensity),
                        (int) (14 * AppPaths.screenDensity));
                ChatImageSpan colorSpan = new ChatImageSpan(d);
                // Covers the five letters of "ident" just appended, from length - 6 to length - 1,
                // and leaves the space uncovered.
                content.setSpan(colorSpan, content.length() - "ident".length() - 1,
                        content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

		// Taken before medals, level icon and name are added, so it ends the identity part.
		identEnd = content.length();

		appendMedals(sender);

		// Mystery senders get no level icon. Role 3 gets an actor-level icon 27 dp wide only when
		// ownerLevel > 0, so an owner at level 0 gets none. Other roles get a rich-level icon
		// whenever richLevel >= 0, and -1 means no icon.
		if (!sender.isMystery()) {
			int richlvIcon = -1;
			int iconWidth = 0;
			if (userRole == 3) {
				if (ownerLevel > 0) {
					richlvIcon = CommonUtils.getActorLevelIcon(ownerLevel);
					iconWidth = (int) (27.0f * AppPaths.screenDensity);
				}
			} else if (richLevel >= 0) {
				richlvIcon = CommonUtils.getRichLevelIcon(richLevel);
				iconWidth = RoomNavigator.getRichLevelIconWidth(richLevel);
			}
			if (richlvIcon != -1) {
				BitmapDrawable d = (BitmapDrawable) context.getResources().getDrawable(richlvIcon);
				d.setGravity(Gravity.CENTER);
				d.setBounds(0, 0, iconWidth, (int) (14 * AppPaths.screenDensity));
				content.append("richLv ");
				ChatImageSpan s2 = new ChatImageSpan(d);
				content.setSpan(s2, content.length() - "richLv".length() - 1,
						content.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}

		appendSender(sender, receiver, isOper);

		// Compact items end after the name; bindContent shows an icon image in place of the text.
		if (!compact) {
			String contentStr = text.toString();
			SpannableStringBuilder rest = new SpannableStringBuilder(text);

			// For each key found in the text, every "key " (with its trailing space) is cut from
			// both contentStr and rest, and "key " is appended as a link that reports the map
			// value. Example: "hi abc there" with key "abc" gives the link "abc " followed by "hi
			// there". A key found only without a trailing space is still linked but stays in the
			// text. HashMap iteration decides the order of the links.
			if (keywords != null && keywords.size() > 0) {
				for (Map.Entry<String, Long> entry : keywords.entrySet()) {
					final String key = entry.getKey();
					final Long value = entry.getValue();
					if (contentStr.contains(key)) {
						contentStr = contentStr.replace(key + " ", "");
						for (int i = TextUtils.indexOf(rest, key + " "); i >= 0; i = TextUtils.indexOf(rest, key + " ", i)) {
							rest.delete(i, i + key.length() + 1);
						}
						content.append(key + " ");
						NameClickSpan ks = new NameClickSpan() {
							@Override
							public void onClick(View widget) {
								if (clickListener != null) {
									clickListener.onIdClick(value);
								}
							}
						};
						ks.setColor(NAME_COLOR);
						content.setSpan(ks, content.length() - key.length() - 1, content.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
			}
			// Appends the original text, keeping its spans, with the same keyword copies cut from
			// it as from contentStr.
			content.append(rest);
			// contentStr and rest had the same cuts, so their lengths match and the white span
			// covers exactly the appended text.
			content.setSpan(new ForegroundColorSpan(Color.WHITE), 
					content.length() - contentStr.length(),
					content.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	/**
	 * Only type-2 medals start a 17 x 14 dp bitmap load. A non-null result goes to
	 * appendReChargeIcon, which adds at most one icon, so later type-2 results change nothing.
	 */
	private void appendMedals(RankUser sender) {
		ArrayList<UserMedal> medalList = sender.getMedalList();
		if (medalList != null && medalList.size() > 0) {
			for (int i = 0; i < medalList.size(); i++) {
				UserMedal m = sender.getMedalList().get(i);
				Logger.log("xyz", "===glide== " + m.getType());
				if (m.getType() == 2) {
					BitmapLoader.with(context.getApplicationContext())
							.size(CommonUtils.dp2px(context, 17), CommonUtils.dp2px(context, 14))
							.load(m.getIconUrl(), new BitmapLoader.Callback<Bitmap>() {

								@Override
								public void onResult(Bitmap bitmap) {
									Logger.log("xyz", "===glide==");
									if (bitmap == null) {
										return;
									}
									// Text and holder are captured before content is replaced, so
									// the posted check can tell whether the holder still shows
									// this item's old text.
									final String shownText = content.toString();
									final ChatViewHolder holder = viewHolder;
									boolean result = appendReChargeIcon(bitmap);
									// The view is updated only when an icon was inserted and a
									// holder is bound. The update is posted to the main looper,
									// where views must be changed. A holder rebound to another
									// item fails the text comparison and is left alone.
									if (!result && holder != null) {
										new Handler(
												context.getMainLooper())
												.post(new Runnable() {
													@Override
													public void run() {
														if (holder.messageView.getText().toString().equals(shownText)) {
															holder.messageView.setText(content);
														}
													}
												});
									}
								}
							});
				}
			}
		}
	}

	/**
	 * Rebuilds content as content[0, identEnd), then "reCharge " with the image on the word, then
	 * content[identEnd, end). Returns false when it inserted the icon. Returns true when the plain
	 * text already holds "reCharge", including that word typed in the message. The field gets a
	 * new builder, so holders given the old one keep the old text.
	 */
	private boolean appendReChargeIcon(final Bitmap bitmap) {
		boolean isSame = false;
		if (!content.toString().contains("reCharge")) {
			SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
			Bitmap reChargeIcon = Bitmap.createScaledBitmap(bitmap,
					CommonUtils.dp2px(context, 17),
					CommonUtils.dp2px(context, 14), true);
			BitmapDrawable reChargeDraw = new BitmapDrawable(
					context.getResources(), reChargeIcon);
			reChargeDraw.setGravity(Gravity.CENTER);
			reChargeDraw.setBounds(0, 0, CommonUtils.dp2px(context,17), CommonUtils.dp2px(context, 14));
			if (identEnd > 0) {
				spannableStringBuilder.append(content.subSequence(0, identEnd));
			}
			int start = spannableStringBuilder.length();
			spannableStringBuilder.append("reCharge ").setSpan(
					new ChatImageSpan(reChargeDraw),
					start,
					start + "reCharge".length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (identEnd == 0) {
				spannableStringBuilder.append(content);
			} else {
				spannableStringBuilder.append(content.subSequence(
						identEnd, content.length()));
			}

			content = spannableStringBuilder;
		} else {
			isSame = true;
		}
		return isSame;
	}

	private void appendSender(final RankUser sender,
							  final RankUser receiver, boolean isOper) {

		String content1 = sender.getNickName() + ":";
		final long userId = sender.getUserId();

		content.append(content1);
		NameClickSpan s = new NameClickSpan() {
			@Override
			public void onClick(View widget) {
				if (clickListener != null) {
					clickListener.onIdClick(sender.getUserId());
				}
			}
		};
		if (sender.getVipType() == 100004 || sender.isMystery()) {
			s.setColor(context.getResources().getColor(R.color.kk_ff0084));
		} else if (isOper) {
			s.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
		} else {
			s.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
		}
		content.setSpan(s, content.length() - content1.length(), content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		if (receiver == null) {
			return;
		}

		String rcontent = "@" + receiver.getNickName() + " ";
		content.append(rcontent);
		NameClickSpan s1 = new NameClickSpan() {

			@Override
			public void onClick(View widget) {
				if (clickListener != null) {
					clickListener.onIdClick(receiver.getUserId());
				}
			}
		};
		s1.setColor(context.getResources().getColor(R.color.kk_message_normal_name));
		content.setSpan(s1, content.length() - rcontent.length(), content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@Override
	public void bindView(ChatViewHolder viewHolder) {
		if (viewHolder == null) {
			return;
		}
		this.viewHolder = viewHolder;
		bindContent(viewHolder);

		new ChatItem.AvatarBinder(message).bind(viewHolder.avatar);
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onUserClick(message);
				}
			}
		});
		if (message.propIds != null && message.propIds.size() > 0) {
			viewHolder.propView.setVisibility(View.VISIBLE);
		}
		viewHolder.messageView.setText(content);
	}

	/**
	 * In compact mode with animation on, the first bind loads the remote icon for avatarId. If a
	 * local file for avatarId exists, the loaded local animation then replaces it, and later binds
	 * restart that stored handle. With animation off, only the remote icon loads. In full mode,
	 * every BindableSpan in content is attached to the message view.
	 */
	private void bindContent(ChatViewHolder viewHolder) {
		if (compact) {
			viewHolder.iconView.setVisibility(View.VISIBLE);
			if (AppSettings.getInstance().isAnimationEnabled()) {
				if (animatedDrawable == null) {
					com.bumptech.glide.Glide.with(context.getApplicationContext()).load
							(AppConfig.getInstance().getIconUrlPrefix()
									+ avatarId + AppConfig.getInstance().getIconUrlSuffix()).asBitmap().into(viewHolder.iconView);
					String imagePath = CommonUtils.getLocalIconPath(avatarId);
					if (new File(imagePath).exists()) {
						ImageLoader.getInstance().displayImage("file://" + imagePath, viewHolder.iconView,
								new ImageLoader.ImageLoadOptions(9999, true, false),
								new ImageLoadListener(){

									@Override
									public void onLoadComplete(ImageLoadHandle handle) {
										super.onLoadComplete(handle);
										animatedDrawable = handle;
										// Uses the holder bound most recently, since the load may
										// finish after a rebind.
										ChatMessageItem.this.viewHolder.iconView.setImageDrawable(animatedDrawable);
									}
								});
					}
				} else {
					animatedDrawable.stop();
					viewHolder.iconView.setImageDrawable(animatedDrawable);
					animatedDrawable.start();
				}
			} else {
				com.bumptech.glide.Glide.with(context.getApplicationContext()).load
						(AppConfig.getInstance().getIconUrlPrefix() + avatarId
								+ AppConfig.getInstance().getIconUrlSuffix()).asBitmap().into(viewHolder.iconView);
			}
		} else {
			BindableSpan[] svs = content.getSpans(0, content.length(), BindableSpan.class);
			if (svs != null) {
				for (BindableSpan statedView : svs) {
					if (viewHolder != null) {
						statedView.attach(viewHolder.messageView);
					} else {
						statedView.attach(null);
					}
				}
			}
		}
	}

	@Override
	public void release() {
		pendingText.clear();
		content.clear();
		if (animatedDrawable != null) {
			animatedDrawable.stop();
		}
		animatedDrawable = null;
	}

	@Override
	public void setClickListener(ChatItem.OnItemClickListener clickListener) {
		this.clickListener = clickListener;
	}
}
