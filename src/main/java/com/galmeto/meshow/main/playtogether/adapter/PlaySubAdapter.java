/*
 * Shows a grid of live-room actors in a RecyclerView, optionally preceded by a header poster row
 * and a text row, and falls back to a single empty-tip row when there is no data. Row layout is
 * decided by getItemCount and getItemViewType, which both depend on whether headerImageUrl is
 * empty and on the size of items. onBindViewHolder shifts positions back by that header offset
 * before reading items. The header row also shows season and rank data when listType is 6. Tapping
 * an item either opens the actor's room directly or builds a room intent carrying sourceId.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.chat.ChatTextUtil;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.RankInfo;
import com.galmeto.kkcommon.struct.SeasonInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.source.RoomSource;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class PlaySubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for inflating layouts, Glide loads, string lookups and starting rooms, so it must be
     * able to start activities.
     */
    private Context context;
    /**
     * Data rows only; header rows are not stored here. It becomes null after clearItems, and every
     * reader checks for that.
     */
    private List<NearbyActor> items;
    private RankInfo rankInfo;
    /**
     * Only read by bindHeader when listType is 6; it stays null until a non-null value is passed
     * to setPkInfo.
     */
    private SeasonInfo pkInfo;
    /**
     * A non-empty value adds two leading rows (header and text), so data row n sits at adapter
     * position n + 2.
     */
    private String headerImageUrl;
    /**
     * Value 6 enables the season and rank parts of the header; value 3 adds an analytics event
     * when a live item is clicked.
     */
    private int listType;
    /**
     * Passed through CommonUtils.formatSource into the room intent when a live item is opened.
     */
    private int sourceId;

    public PlaySubAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Triggers no refresh, so call it before data arrives; rows already bound keep the old values
     * until they are bound again.
     */
    public void setListParams(int listType, int sourceId) {
        this.listType = listType;
        this.sourceId = sourceId;
    }

    /**
     * Replaces all rows. A null list throws at the log call before anything changes.
     */
    public void setItems(List<NearbyActor> list) {
        Logger.debug("PlaySubAdapter", "list = " + list.toString());
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The whole list is refreshed, since the item count and view types also depend on
     * headerImageUrl.
     */
    public void setHeaderImage(String headerImageUrl) {
        this.headerImageUrl = headerImageUrl;
        notifyDataSetChanged();
    }

    /**
     * A null value is ignored. Only position 0 is rebound; that is the header row only when
     * headerImageUrl is set, otherwise the first item is rebound instead.
     */
    public void setPkInfo(SeasonInfo info) {
        if (info != null) {
            pkInfo = info;
            if (getItemCount() > 0) {
                notifyItemChanged(0);
            }
        }
    }

    /**
     * A null value is ignored; a non-null one rebinds every row, including the header.
     */
    public void setRankInfo(RankInfo rankInfo) {
        if (rankInfo != null) {
            this.rankInfo = rankInfo;
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike setItems, keeps the existing rows. It still refreshes the whole list rather than
     * notifying only the inserted range.
     */
    public void appendItems(List<NearbyActor> list) {
        Logger.debug("PlaySubAdapter", "list = " + list.toString());
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Maps view types to layouts: 1 is the header, 2 the text row, 4 the empty tip, and 3 or any
     * other value a normal item.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_header_item, parent, false);
            holder = new PlaySubHeaderViewHolder(convertView);
        } else if (viewType == 2) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_txt_item, parent, false);
            holder = new PlaySubTxtViewHolder(convertView);
        } else if (viewType == 4) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            // With a header above it, the empty row gets a fixed height of designWidth minus
            // 160dp; without one it keeps the height from its layout.
            if (!TextUtils.isEmpty(headerImageUrl)){
                ViewGroup.LayoutParams params = convertView.getLayoutParams();
                params.height = AppPaths.designWidth - CommonUtils.dpToPx(context, 160.0F);
                convertView.setLayoutParams(params);
            }
            holder = new PlaySubEmptyViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_item, parent, false);
            holder = new PlaySubItemViewHolder(convertView);
        }
        return holder;
    }

    /**
     * The text row has nothing to bind. For items, the header offset is removed first: with a
     * header, position 2 reads items.get(0) and passes index 0 to bindItem.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position0) {
        if (holder instanceof PlaySubItemViewHolder) {
            PlaySubItemViewHolder itemHolder = (PlaySubItemViewHolder) holder;
            int size = TextUtils.isEmpty(headerImageUrl) ? 0 : 2;
            bindItem(itemHolder, items.get(position0 - size), position0 - size);
        } else if (holder instanceof PlaySubHeaderViewHolder) {
            bindHeader((PlaySubHeaderViewHolder) holder);
        } else if (holder instanceof PlaySubEmptyViewHolder) {
            ((PlaySubEmptyViewHolder) holder).tipText.setText(R.string.kk_hall_no_liver);
        }
    }

    /**
     * The poster loads whenever a URL is set. Everything else applies only when listType is 6;
     * other list types show the header views as inflated.
     */
    private void bindHeader(PlaySubHeaderViewHolder holder) {
        if (!TextUtils.isEmpty(headerImageUrl)) {
            Glide.with(context).load(headerImageUrl).centerCrop().placeholder(R.drawable.kk_live_room_bg_4).error(R.drawable.kk_live_room_bg_4).into(holder.posterImage);
        }

        if (listType == 6) {
            if (pkInfo != null) {
                // An empty season name leaves titleText as it was, which may be text from an
                // earlier bind.
                if (!TextUtils.isEmpty(pkInfo.seasonName)) {
                    holder.titleText.setText(pkInfo.seasonName);
                }
                if (pkInfo.isOver()) {
                    holder.timeText.setText(context.getString(R.string.kk_is_over));
                } else {
                    holder.timeText.setText(context.getString(R.string.kk_pk_rank_over) + CommonUtils.formatCountdown(pkInfo.remainingTime));
                }
                // The bonus pool is shown only when PK is enabled in AppConfig and goldPool is
                // zero or more; otherwise it is hidden.
                if (AppConfig.getInstance().isPkEnabled() && pkInfo.goldPool >= 0) {
                    holder.bonusPoolText.setVisibility(View.VISIBLE);
                    holder.bonusPoolText.setText(context.getString(R.string.kk_pk_rank_bonus_pool, CommonUtils.formatMoney(pkInfo.goldPool)));
                } else {
                    holder.bonusPoolText.setVisibility(View.GONE);
                }
            } else {
                holder.titleText.setText(context.getString(R.string.kk_all_people_pk));
                holder.timeText.setText(context.getString(R.string.kk_pk_more_stimulate));
                holder.bonusPoolText.setVisibility(View.GONE);
            }

            // The rank block needs both rank data and PK enabled; it starts hidden in the holder,
            // so every other case keeps it hidden.
            if (rankInfo != null && AppConfig.getInstance().isPkEnabled()) {
                holder.pkRootLayout.setVisibility(View.VISIBLE);
                holder.pkRankDanImage.setImageResource(CommonUtils.getDanIconRes(rankInfo.danLevel, 2));
                holder.pkRankIntegralText.setText(context.getString(R.string.kk_pk_rank_integral, CommonUtils.formatNumber(Long.valueOf(rankInfo.integral))));
                holder.pkRankTimeText.setText(context.getString(R.string.kk_pk_rank_time, CommonUtils.formatNumber(Long.valueOf(rankInfo.time))));
                holder.pkRankWinningRateText.setText(context.getString(R.string.kk_pk_rank_winning_rate, String.valueOf(rankInfo.winningRate)));
            } else {
                holder.pkRootLayout.setVisibility(View.GONE);
            }

        }
    }

    /**
     * position is the index into items, not the adapter position. It is stored in
     * RoomSource.position when a live room is opened.
     */
    private void bindItem(final PlaySubItemViewHolder holder, final NearbyActor actor, final int position) {
        // Uses fallbackPosterUrl when posterUrl is empty and decodes at a fixed 118x116dp size.
        Glide.with(context)
                .load(TextUtils.isEmpty(actor.posterUrl) ? actor.fallbackPosterUrl : actor.posterUrl)
                .centerCrop()
                .placeholder(R.drawable.kk_live_room_bg_4)
                .error(R.drawable.kk_live_room_bg_4)
                .override(CommonUtils.dpToPx(118.0F), CommonUtils.dpToPx(116.0F))
                .into(holder.coverImage);

        String nickname = actor.nickname;
        if (!TextUtils.isEmpty(nickname)) {
            // Names wider than 8 by getStringWidth are cut down with the shared truncator to a
            // limit of 7.
            if (CommonUtils.getStringWidth(nickname) > 8) {
                nickname = ChatTextUtil.truncator.truncate(nickname, 7);
            }
        }
        holder.nicknameText.setText(nickname);

        final int liveStatus = actor.liveStatus;
        // A liveStatus of 0 shows the play icon in place of the online count; any other value,
        // negatives included, shows the formatted count.
        if (liveStatus == 0) {
            holder.onlineCountText.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
        } else {
            holder.onlineCountText.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.onlineCountText.setText(CommonUtils.formatOnlineCount(actor.onlineCount));
        }

        int tabType = actor.tabType;
        // With no tab text, tabType 6 shows a fixed orange label and 0, 3 and 9 hide the tab. With
        // tab text, tabColorType picks the background, and values other than 2 and 3 use red.
        if (TextUtils.isEmpty(actor.tabText)) {
            switch (tabType) {
                case 6:
                    holder.leftTabText.setVisibility(View.VISIBLE);
                    holder.leftTabText.setText(R.string.kk_week_star);
                    holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
                    break;
                case 0:
                case 3:
                case 9:
                    holder.leftTabText.setVisibility(View.GONE);
                    break;
            }
        } else {
            switch (actor.tabColorType) {
                case 1:
                    holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                    break;
                case 2:
                    holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
                    break;
                case 3:
                    holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_gray);
                    break;
                default:
                    holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                    break;
            }
            holder.leftTabText.setVisibility(View.VISIBLE);
            holder.leftTabText.setText(actor.tabText);
        }

        //直播状态下，VR私密房
        if (actor.liveStatus > 0 && actor.roomType == 13) {
            // Runs after the tab logic above, so for these live rooms it overrides whatever text
            // and color were chosen there.
            holder.leftTabText.setVisibility(View.VISIBLE);
            holder.leftTabText.setText(context.getString(R.string.kk_vr_private_on_live));
            holder.leftTabText.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
        }

        if (TextUtils.isEmpty(actor.statusIconUrl)) {
            holder.statusIcon.setVisibility(View.GONE);
        } else {
            holder.statusIcon.setVisibility(View.VISIBLE);
            // The bitmap target is not tied to the row, so the application context keeps the load
            // running past the view's lifecycle.
            Glide.with(context.getApplicationContext()).load(actor.statusIconUrl).asBitmap().into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                    // Scales the raw bitmap size by screenDensity and divides by 3. For example, a
                    // 45px wide icon at density 2.0 gives (45 * 2.0) / 3 = 30px.
                    int width = ((int) ((resource.getWidth() * AppPaths.screenDensity) / 3));
                    int height = ((int) ((resource.getHeight() * AppPaths.screenDensity) / 3));
                    ViewGroup.LayoutParams layoutParams = holder.statusIcon.getLayoutParams();
                    layoutParams.width = width;
                    layoutParams.height = height;
                    holder.statusIcon.setImageBitmap(resource);
                }
            });
        }

        // Captures liveStatus and actor at bind time, so the click uses the data shown when the
        // row was last bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (liveStatus == 0) {
                    CommonUtils.openRoom(context, actor.userId, false, false, actor.actorId, actor.getTag());
                } else {
                    // The room intent is built only for live actors; if the class lookup throws,
                    // intent stays null when passed to startActivity.
                    if (listType == 3) {
                        Analytics.trackEvent("434", "43405", new String[]{"param", "" + actor.roomId});
                    }
                    Intent intent = null;
                    try {
                        intent = CommonUtils.buildRoomIntent(context, actor.userId,
                                actor.roomId, actor.roomType, actor.liveMode, CommonUtils.formatSource(String.valueOf(sourceId)));
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    RoomSource.position = position;
                    CommonUtils.startActivity(context, intent);

                }
            }
        });

    }

    /**
     * With a header: items + 2, or 2 when there are no items (header plus empty row). Without a
     * header: items, or 1 for the empty row. For example, 5 items with a header gives 7.
     */
    @Override
    public int getItemCount() {
        int size = 1;
        if (items != null && items.size() >= 1) {
            //包含Header
            if (TextUtils.isEmpty(headerImageUrl)) {
                size = 0 + items.size();
            } else {
                size = items.size() + 2;
            }

        } else {
            if (!TextUtils.isEmpty(headerImageUrl)) {
                size = 2;
            }
        }
        return size;
    }

    public int getDataCount(){
        return items != null ? items.size() : 0;
    }

    /**
     * Position 1 is the text row only when a header is set and items exist; with a header and no
     * items it falls through to 4, which matches the count of 2 above.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !TextUtils.isEmpty(headerImageUrl)) {
            return 1;
        } else if (position == 1 && items != null && items.size() > 0 && !TextUtils.isEmpty(headerImageUrl)) {
            return 2;
        } else if (items == null || items.size() == 0) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * Does not notify the adapter; the next refresh will show the empty row. setItems or
     * appendItems recreate the list.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
            items = null;
        }
    }

    /**
     * Holds the views of one actor cell; the status icon's layout size is changed per bind when an
     * icon URL is present.
     */
    class PlaySubItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImage;
        private TextView nicknameText;
        private TextView onlineCountText;
        private TextView playIcon;
        private TextView leftTabText;
        private ImageView statusIcon;

        public PlaySubItemViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.iv_post);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            onlineCountText = (TextView) itemView.findViewById(R.id.tv_online_count);
            playIcon = (TextView) itemView.findViewById(R.id.room_play_icon);
            leftTabText = (TextView) itemView.findViewById(R.id.tv_left_tab);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status_icon);
        }
    }

    class PlaySubTxtViewHolder extends RecyclerView.ViewHolder {
        public PlaySubTxtViewHolder(View itemView) {
            super(itemView);
        }
    }

    class PlaySubHeaderViewHolder extends RecyclerView.ViewHolder {
        private ImageView posterImage;
        private TextView titleText;
        private TextView timeText;
        private TextView bonusPoolText;

        private RelativeLayout pkRootLayout;
        private ImageView pkRankDanImage;
        private TextView pkRankIntegralText;
        private TextView pkRankTimeText;
        private TextView pkRankWinningRateText;

        /**
         * The bonus pool and the PK block start hidden, and bindHeader only shows them when its
         * conditions hold.
         */
        public PlaySubHeaderViewHolder(View itemView) {
            super(itemView);
            posterImage = (ImageView) itemView.findViewById(R.id.iv_post);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);

            bonusPoolText = (TextView) itemView.findViewById(R.id.bonus_pool_tv);
            bonusPoolText.setVisibility(View.GONE);

            pkRootLayout = (RelativeLayout) itemView.findViewById(R.id.pk_root);
            pkRootLayout.setVisibility(View.GONE);

            pkRankDanImage = (ImageView) itemView.findViewById(R.id.pk_rank_dan_img);
            pkRankIntegralText = (TextView) itemView.findViewById(R.id.pk_rank_integral_tv);
            pkRankTimeText = (TextView) itemView.findViewById(R.id.pk_rank_time_tv);
            pkRankWinningRateText = (TextView) itemView.findViewById(R.id.pk_rank_winning_rate_tv);
        }
    }

    class PlaySubEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tipText;

        public PlaySubEmptyViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
