/*
 * Binds a list of NearbyActor entries into ranked rows of one shared layout. Tapping a row opens
 * either the actor's live room or the user profile. setRankList copies the given entries into the
 * adapter's own list, caches its size and triggers a rebind. getView then fills each row from that
 * list, giving the first three positions a large 60dp avatar with medal art and the rest a 40dp
 * avatar. The rankType passed to setRankList picks the level icon for every row and decides
 * whether a tap can enter a room, while the hosting screen drives onResume and onDestroy through
 * ActivityStateListener.
 */
package com.galmeto.meshow.main.rank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class RankAdapter extends BaseAdapter implements ActivityStateListener {

    private final String tag = "RankAdapter";

	/**
	 * Caches every view lookup of one inflated row so a recycled row skips findViewById; one
	 * holder is built per inflated view and stored as that view's tag.
	 */
	class RankViewHolder {
		CircleImageView avatar;
		TextView nameView;
		ImageView lvIcon;
		ImageView rankIdx;
		TextView rankText;
        TextView getSunText;
		TextView sunNum;
		ImageView lineLayout;
        ImageView rankBigImg;
        ImageView rankImg;
		View itemBg;
        View playIcon;
		RelativeLayout avatarBigRl;
		CircleImageView avatarBig;
		RelativeLayout avatarRl;
        ImageView avatarBigCircle;
        LinearLayout titleBg;
        TextView titleText;
        FrameLayout rankIdxLayout;
    }

    private Context context;
	/**
	 * The adapter's own copy of the entries; getView and the click listener both index into it by
	 * row position, and itemCount has to match its size.
	 */
	private ArrayList<NearbyActor> rankList;

	/**
	 * Chosen per setRankList call and applied to every row: 1 shows the rich level icon and sends
	 * taps to the profile, 0 shows the actor level icon plus the live indicator, and any other
	 * value matches neither case of the switch in getView.
	 */
	private int rankType;
	private int groupId;
	/**
	 * Cached row count returned by getCount; it is set from the list size in setRankList and
	 * zeroed in onDestroy, so the list has to change only through those two methods.
	 */
	private int itemCount;
    private boolean sexMode = false;
    private int extraIndex;
    private int displayMode;

	@SuppressWarnings({ "cast", "unchecked" })
	RankAdapter(Context context, int groupId) {
		this.context = context;
		this.groupId = groupId;
		rankList = new ArrayList<NearbyActor>();
	}

    RankAdapter(Context context, boolean sexMode) {
        this.context = context;
        this.sexMode = sexMode;
        rankList = new ArrayList<NearbyActor>();
    }

	@SuppressWarnings("unchecked")
	void setRankList(ArrayList<NearbyActor> rankList, int type, int extraIndex) {
		if (rankList == null)
			throw new NullPointerException("can not add null rank list");
        this.extraIndex = extraIndex;
        if (this.rankList != null)
            this.rankList.clear();
		rankType = type;
        Logger.log(tag, "type=" + rankType);
		this.rankList.addAll(rankList);
        itemCount = this.rankList.size();
		notifyDataSetChanged();
	}

	/** 排行榜显示的item种类 */
	private static final int VIEW_TYPE_KK_COUNT = 2;

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_KK_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
        return rankType == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		return itemCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private String imagePrefix = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        RankViewHolder holder;
		if (convertView == null) {
			holder = new RankViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_rank_list_star_item, parent, false);
            holder.playIcon = convertView.findViewById(R.id.room_play_icon);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.lvIcon = (ImageView) convertView.findViewById(R.id.lv_icon);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
			holder.rankIdx = (ImageView) convertView.findViewById(R.id.rank_idx);
			holder.rankText = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.titleBg = (LinearLayout) convertView.findViewById(R.id.title_bg);
            holder.titleText = (TextView) convertView.findViewById(R.id.title_text);
            holder.avatarBigRl = (RelativeLayout) convertView.findViewById(R.id.avator_big_rl);
            holder.avatarBig = (CircleImageView) convertView.findViewById(R.id.avatar_big);
            holder.rankBigImg = (ImageView) convertView.findViewById(R.id.rank_big_img);
            holder.avatarRl = (RelativeLayout) convertView.findViewById(R.id.avatar_rl);
            holder.rankImg = (ImageView) convertView.findViewById(R.id.rank_img);
            holder.getSunText = (TextView) convertView.findViewById(R.id.get_sun);
            holder.sunNum = (TextView) convertView.findViewById(R.id.sun_num);
            holder.lineLayout = (ImageView) convertView.findViewById(R.id.line_layout);
            holder.rankIdxLayout = (FrameLayout) convertView.findViewById(R.id.rank_idx_layout);
            holder.avatarBigCircle = (ImageView) convertView.findViewById(R.id.avatar_big_circle);
            // One listener per inflated row; it reads the position from the tag written on each
            // bind instead of capturing it, so it still points at the right entry after the row is
            // recycled.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag(R.string.kk_rank_idx_tag);
                    // Checked against the current size because setRankList may have replaced the
                    // entries after this row was bound.
                    if (index >= 0 && index < rankList.size()) {
                        NearbyActor bean = rankList.get(index);
                        if (bean != null) {
                            // A live actor (liveStatus not 0) opens the room unless rankType is 1,
                            // so with rankType 1 every tap goes to the profile. The tracked event
                            // sends the zero-based index as text, e.g. "4" for the fifth row.
                            if (bean.liveStatus != 0 && rankType != 1) {
                                AppPaths.stubFlag = 10;
                                CommonUtils.enterRoom(context, bean);
                                Analytics.trackEvent(context, "51", "5103", bean.roomId, null, index + "");
                            } else {
                                long userId = bean.userId;
                                CommonUtils.openUserProfile(context,
                                        userId,
                                        false,
                                        false,
                                        bean.avatarUrl, bean.getRoomSource());
                                Analytics.trackUserEvent(context, "51", "5102",
                                        userId);
                            }
                        }
                    }
                }
			});
			convertView.setTag(holder);
		} else {
			holder = (RankViewHolder) convertView.getTag();
		}
        // Written on every bind, recycled rows included, so the listener resolves to the entry
        // shown now.
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, position);

        // Hidden on every bind; nothing later in this method shows them again.
        holder.titleBg.setVisibility(View.GONE);
        holder.rankImg.setVisibility(View.GONE);

		NearbyActor bean = rankList.get(position);
		if (bean != null) {

			// sex 1 picks the male default avatar; any other value picks the female one.
			final int defIcon = bean.sex == 1 ? R.drawable.kk_head_avatar_men
					: R.drawable.kk_head_avatar_women;

            // Positions 0, 1 and 2 (ranks 1 to 3) use the large avatar frame. Both branches set
            // the typeface and the visibility of both frames because a recycled row may come from
            // the other branch.
            if (position < 3) {
                holder.nameView.setTypeface(null, Typeface.BOLD);
                holder.avatarBigRl.setVisibility(View.VISIBLE);
                holder.avatarRl.setVisibility(View.GONE);
                holder.avatarBig.setDrawBackground(false);
                holder.avatarBig.setImageResource(defIcon);
                // The Glide callback compares its URL with this tag; a row rebound to another
                // actor overwrites the tag first, so the older result is dropped.
                holder.avatarBig.setTag(R.string.kk_rank_idx_tag, bean.avatarUrl);
                if (!TextUtils.isEmpty(bean.avatarUrl)) {
                    // Size is 60dp times AppPaths.screenDensity truncated to int, e.g. 120x120 px
                    // at density 2.0; a failed load shows the no-sex default.
                    final ImageView avatarImg = holder.avatarBig;
                    final String avatarUrl = bean.avatarUrl;
                    // The load goes into a SimpleTarget that is not bound to the view, so a late
                    // result is applied only if the view still holds the same URL. The imagePrefix
                    // set through setImagePrefix is never applied to the URL here.
                    Glide.with(context)
                            .load(bean.avatarUrl).asBitmap()
                            .placeholder(defIcon)
                            .override((int) (60 * AppPaths.screenDensity),
                                    (int) (60 * AppPaths.screenDensity))
                            .error(R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // TextUtils.equals accepts a null tag without throwing; a mismatch
                            // means the view now shows another entry, so the bitmap is discarded.
                            if (TextUtils.equals(avatarUrl, (String) avatarImg.getTag(R.string.kk_rank_idx_tag)))
                                avatarImg.setImageBitmap(resource);
                        }
                    });
                }
            } else {
                holder.nameView.setTypeface(null, Typeface.NORMAL);
                holder.avatarBigRl.setVisibility(View.GONE);
                holder.avatarRl.setVisibility(View.VISIBLE);
                holder.avatar.setDrawBackground(false);
                holder.avatar.setImageResource(defIcon);
                // Same URL-tag guard as the large avatar, sized at 40dp times density, e.g. 80x80
                // px at density 2.0.
                holder.avatar.setTag(R.string.kk_rank_idx_tag, bean.avatarUrl);
                if (!TextUtils.isEmpty(bean.avatarUrl)) {
                    final ImageView avatarImg = holder.avatar;
                    final String avatarUrl = bean.avatarUrl;
                    Glide.with(context)
                            .load(bean.avatarUrl).asBitmap()
                            .placeholder(defIcon)
                            .override((int) (40 * AppPaths.screenDensity),
                                    (int) (40 * AppPaths.screenDensity))
                            .error(R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (TextUtils.equals(avatarUrl, (String) avatarImg.getTag(R.string.kk_rank_idx_tag)))
                                avatarImg.setImageBitmap(resource);
                        }
                    });
                }
            }
            holder.nameView.setText(" " + bean.nickName);

			switch (rankType) {
                case 1: {
                    int icon = CommonUtils.getRichLevelIcon(bean.richLevel);
                    if (icon != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(icon);
                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }
                    break;
                }
                case 0: {
                    int icon = CommonUtils.getActorLevelIcon(bean.actorLevel);
                    if (icon != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(icon);
                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }
                    // Each bind of a live actor loads a new AnimationDrawable and starts it, so a
                    // recycled row restarts the animation, while non-live actors hide the icon.
                    if (bean.liveStatus == 0) {
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
                        holder.playIcon.setBackground(animation);
                        animation.start();
                    }
                    break;
                }
			}

            // The sun label and count stay hidden in every row of this adapter.
            holder.getSunText.setVisibility(View.GONE);
            holder.sunNum.setVisibility(View.GONE);

            // Medal art is set only for the top three; rows from position 3 hide the large frame,
            // so these views need no reset there.
            switch (position) {
                case 0:
                    holder.rankBigImg.setImageResource(R.drawable.kk_rank_one_big_img);
                    holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_one_img);
                    break;
                case 1:
                    holder.rankBigImg.setImageResource(R.drawable.kk_rank_two_big_img);
                    holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_two_img);
                    break;
                case 2:
                    holder.rankBigImg.setImageResource(R.drawable.kk_rank_three_big_img);
                    holder.avatarBigCircle.setImageResource(R.drawable.kk_rank_big_circle_three_img);
                    break;
            }
            RelativeLayout.LayoutParams rankIdxLayoutParam = (RelativeLayout.LayoutParams) holder.rankIdxLayout.getLayoutParams();
            // Badge width follows the digit count: positions 0 to 8 show ranks 1 to 9 in a 16x16dp
            // badge, and from position 9 (rank "10") a 22x16dp wide badge is used. The params are
            // changed in place and then set back so the layout is measured again.
            if (position < 9) {
                rankIdxLayoutParam.width = (int) (16f * AppPaths.screenDensity);
                rankIdxLayoutParam.height = (int) (16f * AppPaths.screenDensity);
                holder.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_bg);
            } else {
                rankIdxLayoutParam.width = (int) (22f * AppPaths.screenDensity);
                rankIdxLayoutParam.height = (int) (16f * AppPaths.screenDensity);
                holder.rankIdx.setBackgroundResource(R.drawable.kk_rank_number_yellow_double_bg);
            }
            holder.rankIdxLayout.setLayoutParams(rankIdxLayoutParam);
            // Integer addition runs before string concatenation, so position 4 shows "5".
            holder.rankText.setText(position + 1 + "");
		}
		return convertView;
	}

    public void setImagePrefix(String prefix) {
        imagePrefix = prefix;
    }

	@Override
	public void onResume() {
        notifyDataSetChanged();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onDestroy() {
		context = null;
		itemCount = 0;
        if (rankList != null)
            rankList.clear();
        rankList = null;

	}

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    private final int highlightColor = Color.parseColor("#FF9001");
}
