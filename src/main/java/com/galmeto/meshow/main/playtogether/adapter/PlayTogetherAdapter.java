/*
 * Shows the "play together" categories from a PlayTogetherBean, one row per category, or a single
 * empty-tip row when there are none. Categories flagged as top use a header layout with a wave
 * animation and a rotating set of portraits from posterList. Other rows show a poster, which
 * becomes a carousel over circleList when the category asks for actor posters. The adapter keeps
 * one instance each of the carousel, the wave animator and the portrait animator, replacing them
 * on rebind. The host pauses and resumes them through pauseAnimations and resumeAnimations, and
 * clearData releases them. setBean must come before the two list setters can affect any row.
 */
package com.galmeto.meshow.main.playtogether.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.CircleUser;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.PortraitThreeView;
import com.galmeto.kkcommon.widget.WaveCircleView;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.main.playtogether.PlayActivity;
import com.galmeto.meshow.main.playtogether.animation.ImageCarousel;
import com.galmeto.meshow.main.playtogether.wave.PortraitAnimator;
import com.galmeto.meshow.main.playtogether.wave.WaveCircleHelper;
import com.galmeto.meshow.struct.PlayTogetherBean;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class PlayTogetherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Portraits for the top row. The list is set by setPosterList and emptied by clearData.
     */
    private List<CircleUser> posterList = new ArrayList<>();
    /**
     * Users for categories that show actor posters: one user replaces the poster, and two or more
     * drive the carousel.
     */
    private List<CircleUser> circleList = new ArrayList<>();

    private Context context;
    private PlayTogetherBean bean;
    /**
     * Only the carousel from the latest bind is kept; pause, resume and clearData act on this one.
     */
    private ImageCarousel pkRankController;
    /**
     * Replaced on every top-row bind after the previous one is released.
     */
    private WaveCircleHelper circleAnimator;
    /**
     * Created only when posterList is not empty, so it can remain from an earlier bind.
     */
    private PortraitAnimator portraitAnimator;

    public PlayTogetherAdapter(Context context) {
        this.context = context;
    }

    /**
     * clearData runs while the old bean is still assigned, so the old category list, both user
     * lists and all three animators are cleared before the new bean is shown. A null bean throws
     * at the log call.
     */
    public void setBean(PlayTogetherBean bean) {
        Logger.debug("PlayTogetherAdapter", "list = " + bean.toString());
        clearData();
        this.bean = bean;
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is rebound, so the portraits reach a top row only when it is the first
     * category.
     */
    public void setPosterList(List<CircleUser> list) {
        Logger.debug("PlayTogetherAdapter", "list = " + list.toString());
        posterList.clear();
        posterList.addAll(list);
        notifyItemChanged(0);
    }

    /**
     * Rebinds each category flagged for actor posters. Nothing is rebound when no bean is set yet,
     * but the list is kept for later binds.
     */
    public void setCircleList(List<CircleUser> list) {
        Logger.debug("PlayTogetherAdapter", "setCircleData list = " + list.toString());
        circleList.clear();
        circleList.addAll(list);
        if (bean != null && bean.getCataList().size() > 0) {
            for (int i = 0; i < bean.getCataList().size(); i++) {
                if (bean.getCataList().get(i).isShowActorPoster()) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Called on each regular-row click before PlayActivity starts; it must be set before any
     * click.
     */
    private PlayTogetherCataClickListener clickListener;

    public void setClickListener(PlayTogetherCataClickListener listener) {
        clickListener = listener;
    }

    /**
     * The loop returns on its first pass, so this reports only whether the first category is top.
     * It is false with no bean or an empty list.
     */
    public boolean isFirstCataTop() {
        if (bean != null && bean.getCataList().size() > 0) {
            for (PlayTogetherBean.CataListBean item : bean.getCataList()) {
                return item.isIsTop();
            }
        }
        return false;
    }

    public int getCataCount() {
        if (bean != null && bean.getCataList().size() > 0) {
            return bean.getCataList().size();
        }
        return 0;
    }

    /**
     * View type 1 is the empty tip, 0 the top row, and any other value (2 here) a regular row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 1) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_hall_info_empty_item, parent, false);
            holder = new PlayTogetherEmptyViewHolder(convertView);
        } else if (viewType == 0) {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_play_top_item, parent, false);
            holder = new PlayTogetherTopViewHolder(convertView);
        } else {
            View convertView = LayoutInflater.from(context).inflate(R.layout.kk_play_item, parent, false);
            holder = new PlayTogetherItemViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Position indexes the category list directly, because no extra rows come before the
     * categories.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PlayTogetherTopViewHolder) {
            bindTop((PlayTogetherTopViewHolder) holder, bean.getCataList().get(position));
        } else if (holder instanceof PlayTogetherItemViewHolder) {
            bindItem((PlayTogetherItemViewHolder) holder, bean.getCataList().get(position), position);
        } else if (holder instanceof PlayTogetherEmptyViewHolder) {
            ((PlayTogetherEmptyViewHolder) holder).tipText.setText(R.string.kk_play_together_empty_tips);
        }
    }

    /**
     * The poster is always loaded from the category first; an actor image or the carousel may then
     * replace it.
     */
    private void bindItem(final PlayTogetherItemViewHolder holder, final PlayTogetherBean.CataListBean item, final int position) {
        int type = item.getType();
        Glide.with(context).load(item.getHall_poster())
                .placeholder(ResourceUtil.getPlaceholder(type))
                .error(ResourceUtil.getPlaceholder(type))
                .override(CommonUtils.dpToPx(180.0F), CommonUtils.dpToPx(127.0F))
                .into(holder.posterImage);
        // The mask is hidden first and shown again only when circle users exist. This resets a
        // recycled row that showed a mask before.
        if (item.isShowActorPoster()) {
            holder.maskingImage.setVisibility(View.GONE);
            if (circleList != null && !circleList.isEmpty()) {
                holder.maskingImage.setVisibility(View.VISIBLE);
                holder.maskingImage.setImageResource(R.color.kk_black_40);
                // With exactly one user, its image is loaded into the same poster view at the same
                // size, replacing the category poster.
                if (circleList.size() == 1) {
                    Glide.with(context).load(circleList.get(0).getImageUrl())
                            .placeholder(ResourceUtil.getPlaceholder(type))
                            .error(ResourceUtil.getPlaceholder(type))
                            .override(CommonUtils.dpToPx(180.0F), CommonUtils.dpToPx(127.0F))
                            .into(holder.posterImage);
                } else if (circleList.size() > 1) {
                    Logger.debug("DMC", "position = " + position);
                    // A new carousel is created on each bind; the previous one is stopped first (its
                    // release would empty the shared list), so only the latest runs and is kept for
                    // pause and release.
                    if (pkRankController != null) {
                        pkRankController.stop();
                    }
                    pkRankController = new ImageCarousel(context);
                    pkRankController.setImages(holder.posterImage, holder.posterAnimImage, type);
                    pkRankController.setItems(circleList);
                    pkRankController.start();
                }
            }
        } else {
            holder.maskingImage.setVisibility(View.GONE);
            holder.posterAnimImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            holder.subTitleText.setText(item.getSubTitle());
        }
        // Launches PlayActivity with the same four extras the top row uses.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onCataClicked(item.getCataId());
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("key_play_post", item.getTitle_poster());
                intent.putExtra("key_play_type", item.getType());
                intent.putExtra("key_play_cataId", item.getCataId());
                intent.putExtra("key_play_title", item.getTitle());
                context.startActivity(intent);
            }
        });

    }

    /**
     * Each bind releases and recreates the wave animator, so only the most recently bound top row
     * animates.
     */
    private void bindTop(PlayTogetherTopViewHolder holder, final PlayTogetherBean.CataListBean item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setText(item.getTitle());
        }
        if (!TextUtils.isEmpty(item.getSubTitle())) {
            holder.subTitleText.setText(item.getSubTitle());
        }
        if (circleAnimator != null) {
            circleAnimator.release();
        }
        circleAnimator = new WaveCircleHelper(holder.circleView);
        circleAnimator.start();

        // The portraits and their click listener are set on every bind, even with an empty
        // posterList; only the animator depends on posterList having items.
        holder.portraitView.setImagePath(posterList);
        holder.portraitView.setListener(new PortraitThreeView.OnPortraitClickListener() {
            @Override
            public void onPortraitClick(long uid) {
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("key_play_post", item.getTitle_poster());
                intent.putExtra("key_play_type", item.getType());
                intent.putExtra("key_play_cataId", item.getCataId());
                intent.putExtra("key_play_title", item.getTitle());
                context.startActivity(intent);
            }
        });
        // The previous portrait animator is released only when a new one replaces it.
        if (posterList != null && posterList.size() > 0) {
            if (portraitAnimator != null) {
                portraitAnimator.release();
            }
            portraitAnimator = new PortraitAnimator(holder.portraitView);
            portraitAnimator.start();
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PlayActivity.class);
                intent.putExtra("key_play_post", item.getTitle_poster());
                intent.putExtra("key_play_type", item.getType());
                intent.putExtra("key_play_cataId", item.getCataId());
                intent.putExtra("key_play_title", item.getTitle());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Falls back to 1 so the empty row shows when there is no bean or no categories.
     */
    @Override
    public int getItemCount() {
        if (bean != null && bean.getCataList().size() > 0) {
            return bean.getCataList().size();
        }
        return 1;
    }

    /**
     * Must agree with getItemCount: with no categories, the single position 0 gives type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (bean != null && bean.getCataList().size() > 0) {
            return bean.getCataList().get(position).isIsTop() ? 0 : 2;
        } else {
            return 1;
        }
    }

    /**
     * Stops the animators without releasing them, so resumeAnimations can restart the same
     * instances.
     */
    public void pauseAnimations() {
        //暂停海报轮播
        if (pkRankController != null) {
            pkRankController.stop();
        }
        //暂停顶部动画
        if (circleAnimator != null && circleAnimator.isRunning()) {
            circleAnimator.stop();
        }
        //暂停头像动画
        if (portraitAnimator != null) {
            portraitAnimator.stop();
        }
    }

    /**
     * The carousel and the wave are restarted only when not running; the portrait animator's start
     * is called unconditionally.
     */
    public void resumeAnimations() {
        //继续海报轮播
        if (pkRankController != null && !pkRankController.isRunning()) {
            pkRankController.start();
        }
        //继续顶部动画
        if (circleAnimator != null && !circleAnimator.isRunning()) {
            circleAnimator.start();
        }
        //继续头像动画
        if (portraitAnimator != null) {
            portraitAnimator.start();
        }
    }

    /**
     * Releases the held animators but keeps their references, and does not notify the adapter;
     * setBean follows it with a full refresh.
     */
    public void clearData() {
        if (bean != null) {
            bean.getCataList().clear();
        }
        if (circleList != null) {
            circleList.clear();
        }
        if (posterList != null) {
            posterList.clear();
        }
        if (pkRankController != null) {
            pkRankController.release();
        }
        if (circleAnimator != null) {
            circleAnimator.release();
        }
        if (portraitAnimator != null) {
            portraitAnimator.release();
        }
    }

    /**
     * The posterAnimImage view is passed to the carousel with posterImage, and it is hidden for
     * categories without actor posters.
     */
    class PlayTogetherItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subTitleText;
        private RoundedImageView posterImage;
        private RoundedImageView maskingImage;
        private RoundedImageView posterAnimImage;

        public PlayTogetherItemViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            posterImage = (RoundedImageView) itemView.findViewById(R.id.riv_post);
            maskingImage = (RoundedImageView) itemView.findViewById(R.id.riv_masking);
            posterAnimImage = (RoundedImageView) itemView.findViewById(R.id.riv_post_anim);
        }
    }

    class PlayTogetherEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView tipText;

        public PlayTogetherEmptyViewHolder(View itemView) {
            super(itemView);
            tipText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }

    class PlayTogetherTopViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;
        private TextView subTitleText;
        private PortraitThreeView portraitView;
        private WaveCircleView circleView;

        public PlayTogetherTopViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            subTitleText = (TextView) itemView.findViewById(R.id.tv_sub_title);
            portraitView = (PortraitThreeView) itemView.findViewById(R.id.ptv_post);
            circleView = (WaveCircleView) itemView.findViewById(R.id.wv_circle);
        }
    }

    /**
     * Receives the category id of a tapped regular row; top-row taps do not call it.
     */
    public interface PlayTogetherCataClickListener {
        void onCataClicked(int cataId);
    }
}
