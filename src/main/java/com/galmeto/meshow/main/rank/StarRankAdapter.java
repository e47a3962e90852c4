/*
 * Binds NearbyActor entries into ranked rows that also show each entry's sun count, and opens the
 * live room or the user profile on tap. setRankList copies the entries into the adapter's list,
 * caches the size and triggers a rebind. getView fills each row from that list, giving the first
 * three positions a 60dp avatar with medal art and the rest a 40dp avatar. rankType 4 shows the
 * actor level, a live indicator and the received-sun label; rankType 5 shows the rich level and
 * the given-sun label and sends taps to the profile.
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
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class StarRankAdapter extends BaseAdapter implements ActivityStateListener {

    private final String tag = StarRankAdapter.class.getSimpleName();

    /**
     * Caches every view lookup of one inflated row so recycled rows skip findViewById; one holder
     * is built per inflated view and kept as its tag.
     */
    class StarRankViewHolder {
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
	 * The adapter's own copy of the entries, indexed by row position in getView and in the click
	 * listener; itemCount has to stay equal to its size.
	 */
	private ArrayList<NearbyActor> rankList;

	/**
	 * Adapter-wide row mode set by setRankList: 5 for the rich-level, given-sun rows and 4 for
	 * actor-level, received-sun rows with the live indicator; other values match no case in
	 * getView's switch.
	 */
	private int rankType;
	private int groupId;
	/**
	 * Cached row count for getCount, set from the list size in setRankList and zeroed in
	 * onDestroy.
	 */
	private int itemCount;
    private int tabIndex;

	@SuppressWarnings({ "cast", "unchecked" })
	StarRankAdapter(Context context, int groupId) {
		this.context = context;
		this.groupId = groupId;
		rankList = new ArrayList<NearbyActor>();
	}

	@SuppressWarnings("unchecked")
	void setRankList(ArrayList<NearbyActor> rankList, int type, int tabIndex) {
		if (rankList == null)
			throw new NullPointerException("can not add null rank list");
        if (this.rankList != null)
            this.rankList.clear();
        this.tabIndex = tabIndex;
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
        // rankType is the same for all rows, so every row is type 0 when it is 4 and type 1
        // otherwise.
        return rankType == 4 ? 0 : 1;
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
		StarRankViewHolder holder;
		if (convertView == null) {
			holder = new StarRankViewHolder();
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
            // Created once per inflated row; it reads the position from the tag written on each
            // bind rather than capturing it, so recycling does not point it at a stale entry.
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag(R.string.kk_rank_idx_tag);
                    // Compared with the current size because setRankList may have replaced the
                    // entries since the bind.
                    if (index >= 0 && index < rankList.size()) {
                        NearbyActor bean = rankList.get(index);
                        if (bean != null) {
                            // A live actor (liveStatus not 0) opens the room unless rankType is 5;
                            // with rankType 5 every tap opens the profile.
                            if (bean.liveStatus != 0 && rankType != 5) {
                                CommonUtils.enterRoom(context, bean);
                            } else {
                                long userId = bean.userId;
                                CommonUtils.openUserProfile(context,
                                        userId,
                                        false,
                                        false,
                                        bean.avatarUrl, bean.getRoomSource());
                            }
                        }
                    }
                }
			});
			convertView.setTag(holder);
		} else {
			holder = (StarRankViewHolder) convertView.getTag();
		}
        // Refreshed on every bind so the listener resolves to the entry now shown.
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, position);

        // Hidden on every bind, and nothing later in this method shows them again.
        holder.titleBg.setVisibility(View.GONE);
        holder.rankImg.setVisibility(View.GONE);

		NearbyActor bean = rankList.get(position);
		if (bean != null) {

			// sex 1 picks the male default avatar; any other value picks the female one.
			final int defIcon = bean.sex == 1 ? R.drawable.kk_head_avatar_men
					: R.drawable.kk_head_avatar_women;

            // Positions 0 to 2 (ranks 1 to 3) use the large avatar frame; both branches set the
            // typeface and both frame visibilities because a recycled row may come from the other
            // branch.
            if (position < 3) {
                holder.nameView.setTypeface(null, Typeface.BOLD);
                holder.avatarBigRl.setVisibility(View.VISIBLE);
                holder.avatarRl.setVisibility(View.GONE);
                holder.avatarBig.setDrawBackground(false);
                holder.avatarBig.setImageResource(defIcon);
                // The Glide callback in the plain-URL path compares against this tag, so a row
                // rebound to another entry drops the older bitmap.
                holder.avatarBig.setTag(R.string.kk_rank_idx_tag, bean.avatarUrl);
                if (!TextUtils.isEmpty(bean.avatarUrl)) {
                    final ImageView avatarImg = holder.avatarBig;
                    final String avatarUrl = bean.avatarUrl;
                    // With usePrefix true the URL is loaded with imagePrefix in front, and a null
                    // imagePrefix means no request is made, so the default icon stays; otherwise
                    // the plain URL is loaded.
                    if (usePrefix) {
                        if (imagePrefix != null) {
                            // The bitmap is applied to the captured view as soon as it arrives,
                            // with no tag comparison in this path.
                            Glide.with(context)
                                    .load(imagePrefix + bean.avatarUrl).asBitmap()
                                    .placeholder(defIcon)
                                    .override((int) (60 * AppPaths.screenDensity),
                                            (int) (60 * AppPaths.screenDensity))
                                    .error(R.drawable.kk_head_avatar_nosex)
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource,
                                                      GlideAnimation<? super Bitmap> glideAnimation) {
                                            avatarImg
                                                    .setImageBitmap(resource);
                                        }

                                    });
                        }
                    } else {
                        // Plain URL at 60dp times density truncated to int, e.g. 180x180 px at
                        // density 3.0; a failed load shows the no-sex default.
                        Glide.with(context)
                                .load(bean.avatarUrl).asBitmap()
                                .placeholder(defIcon)
                                .override((int) (60 * AppPaths.screenDensity),
                                        (int) (60 * AppPaths.screenDensity))
                                .error(R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // avatarUrl is non-empty in this branch, so calling equals on it
                                // cannot throw even when the tag is null; a mismatch discards the
                                // bitmap.
                                if (avatarUrl.equals(avatarImg.getTag(R.string.kk_rank_idx_tag)))
                                    avatarImg.setImageBitmap(resource);
                            }
                        });
                    }
                }
            } else {
                holder.nameView.setTypeface(null, Typeface.NORMAL);
                holder.avatarBigRl.setVisibility(View.GONE);
                holder.avatarRl.setVisibility(View.VISIBLE);
                holder.avatar.setDrawBackground(false);
                holder.avatar.setImageResource(defIcon);
                // Tag used by the guard in the plain-URL load below, same as for the large avatar.
                holder.avatar.setTag(R.string.kk_rank_idx_tag, bean.avatarUrl);
                if (!TextUtils.isEmpty(bean.avatarUrl)) {
                    final ImageView avatarImg = holder.avatar;
                    final String avatarUrl = bean.avatarUrl;
                    // Same prefix choice as the large avatar: a null imagePrefix starts no load
                    // and leaves the default icon.
                    if (usePrefix) {
                        if (imagePrefix != null) {
                            Glide.with(context)
                                    .load(imagePrefix + bean.avatarUrl).asBitmap()
                                    .placeholder(defIcon)
                                    .override((int) (40 * AppPaths.screenDensity),
                                            (int) (40 * AppPaths.screenDensity))
                                    .error(R.drawable.kk_head_avatar_nosex)
                                    .into(new SimpleTarget<Bitmap>() {

                                        @Override
                                        public void onResourceReady(Bitmap resource,
                                                      GlideAnimation<? super Bitmap> glideAnimation) {
                                            avatarImg
                                                    .setImageBitmap(resource);
                                        }

                                    });
                        }
                    } else {
                        // Plain URL at 40dp times density, e.g. 80x80 px at density 2.0.
                        Glide.with(context)
                                .load(bean.avatarUrl).asBitmap()
                                .placeholder(defIcon)
                                .override((int) (40 * AppPaths.screenDensity),
                                        (int) (40 * AppPaths.screenDensity))
                                .error(R.drawable.kk_head_avatar_nosex).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // Discards the bitmap if the view has been rebound to another URL
                                // in the meantime.
                                if (avatarUrl.equals(avatarImg.getTag(R.string.kk_rank_idx_tag)))
                                    avatarImg.setImageBitmap(resource);
                            }
                        });
                    }
                }
            }
            // The nickname is shown after one leading space.
            holder.nameView.setText(" " + bean.nickName);

			// The sun label text is written only for rankType 4 or 5; for other values this bind
			// leaves the label text unchanged.
			switch (rankType) {
                case 5: {
                    int icon = CommonUtils.getRichLevelIcon(bean.richLevel);
                    if (icon != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(icon);
                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }
                    holder.getSunText.setText(context.getString(R.string.rank_give_sun));
                    break;
                }
                case 4: {
                    int icon = CommonUtils.getActorLevelIcon(bean.actorLevel);
                    if (icon != -1) {
                        holder.lvIcon.setVisibility(View.VISIBLE);
                        holder.lvIcon.setImageResource(icon);
                    } else {
                        holder.lvIcon.setVisibility(View.GONE);
                    }
                    // Each bind of a live actor loads a new AnimationDrawable and starts it, so a
                    // recycled row restarts the animation; non-live actors hide the icon.
                    if (bean.liveStatus == 0) {
                        holder.playIcon.setVisibility(View.GONE);
                    } else {
                        holder.playIcon.setVisibility(View.VISIBLE);
                        AnimationDrawable animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.kk_rank_play_img);
                        holder.playIcon.setBackground(animation);
                        animation.start();
                    }
                    holder.getSunText.setText(context.getString(R.string.rank_get_sun));
                    break;
                }
			}

            // Medal art only for the top three; from position 3 the large frame is hidden, so
            // these views need no reset.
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
            // Positions 0 to 8 (ranks 1 to 9) use a 16x16dp badge, and from position 9 (rank "10")
            // a 22x16dp wide badge. The params are changed in place and set back so the badge is
            // measured again.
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
            // Integer addition runs before concatenation, so position 9 shows "10".
            holder.rankText.setText(position + 1 + "");
            // Label and count are shown on every row of this adapter, after the rest of the row is
            // bound.
            holder.getSunText.setVisibility(View.VISIBLE);
            holder.sunNum.setVisibility(View.VISIBLE);
            // sunCount is formatted by CommonUtils.formatNumber and then placed into the
            // rank_sun_num string resource.
            holder.sunNum.setText(context.getString(R.string.rank_sun_num, CommonUtils.formatNumber(bean.sunCount)));
		}
		return convertView;
	}

    /**
     * Chooses the prefixed URL path in getView; with false the plain URL is loaded.
     */
    private boolean usePrefix = false;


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

    private final int highlightColor = Color.parseColor("#FF9001");
}
