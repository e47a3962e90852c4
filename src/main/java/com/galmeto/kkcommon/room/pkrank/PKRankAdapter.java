/*
 * Binds a list of RankMatchInfo entries to rank rows in a RecyclerView. Each row shows its placing
 * as text or as a top-three medal, a gender-based default avatar that the portrait URL replaces
 * when present, a nickname cut to 7 characters, the formatted integral and an optional dan icon.
 * The owner replaces the list with setItems for a first page, grows it with appendItems for later
 * pages and empties it with clearItems. Each call that can alter the list ends with a full
 * notifyDataSetChanged. A tap on a row goes to the registered OnRankItemClickListener with that
 * row's entry.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.struct.RankMatchInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;

import java.util.ArrayList;

public class PKRankAdapter extends RecyclerView.Adapter<PKRankAdapter.RankViewHolder>{

    private Context context;
    /**
     * Null until the first setItems or appendItems call; getItemCount treats null as zero rows.
     */
    private ArrayList<RankMatchInfo> items;
    private OnRankItemClickListener itemClickListener;

    public PKRankAdapter(Context context){
        this.context = context;
    }

    public void setOnItemClickListener(OnRankItemClickListener listener){
        itemClickListener = listener;
    }

    /**
     * Reuses the existing list by clearing it and copying the new entries in. A null or empty
     * argument leaves zero rows but still refreshes the view.
     */
    public void setItems(ArrayList<RankMatchInfo> list){
        if (items == null){
            items = new ArrayList<RankMatchInfo>();
        }else {
            items.clear();
        }
        if (list != null && list.size() > 0){
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void appendItems(ArrayList<RankMatchInfo> list){
        // A null or empty page changes nothing and skips the refresh.
        if (list == null || list.size() == 0){
            return;
        }
        if (items == null){
            items = new ArrayList<RankMatchInfo>();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void clearItems(){
        if (items != null){
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_item, parent, false);
        return new RankViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        // The divider under the last row is hidden. This is set before the data checks, so each
        // bind sets it and a recycled holder keeps no stale state.
        if (position == getItemCount() - 1){
            holder.bottomLine.setVisibility(View.GONE);
        }else {
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        if (items == null || position >= items.size()){
            return;
        }
        final RankMatchInfo item = items.get(position);
        if (item == null){
            return;
        }
        // The listener is set again on each bind and captures this position's entry, because
        // recycled holders would otherwise report the entry they showed before.
        holder.myRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null){
                    itemClickListener.onItemClick(item);
                }
            }
        });
        //排行榜名次（前三名显示前3名图标）
        holder.rankingText.setVisibility(View.VISIBLE);
        holder.rankingImage.setVisibility(View.GONE);
        // Placings above 99 show the number with a plus, e.g. 150 becomes "150+". Ranking 0 with
        // no matches shows "--". Values up to 3 swap the text for the medal image, and 1, 2 and 3
        // each get their own drawable.
        if (item.ranking > 99){
            holder.rankingText.setText(String.valueOf((item.ranking) + "+"));
        }else {
            if (item.ranking == 0 && item.matchCount == 0){
                holder.rankingText.setText("--");
            }else {
                if (item.ranking <= 3){
                    holder.rankingText.setVisibility(View.GONE);
                    holder.rankingImage.setVisibility(View.VISIBLE);
                    if (item.ranking == 1){
                        holder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_1);
                    }else if (item.ranking == 2){
                        holder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_2);
                    }else if (item.ranking == 3){
                        holder.rankingImage.setBackgroundResource(R.drawable.kk_new_rank_3);
                    }
                }else {
                    holder.rankingText.setVisibility(View.VISIBLE);
                    holder.rankingImage.setVisibility(View.GONE);
                    holder.rankingText.setText(String.valueOf(item.ranking));
                }
            }
        }
        // The gender default is set first, so the avatar is correct at once and also whenever the
        // URL is empty. Gender 1 picks the men avatar and any other value picks the women one.
        if (item.gender == 1){
            holder.portraitImage.setImageResource(R.drawable.kk_head_avatar_men);
        }else {
            holder.portraitImage.setImageResource(R.drawable.kk_head_avatar_women);
        }
        if (!TextUtils.isEmpty(item.portraitUrl)) {
            // Glide is given the application instance and uses the same gender default as both
            // placeholder and error image.
            Glide.with(KKCommonApplication.getInstance())
                    .load(item.portraitUrl)
                    .asBitmap()
                    .placeholder(item.gender == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_head_avatar_women)
                    .error(item.gender == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_head_avatar_women)
                    .into(holder.portraitImage);
        }
        // Cleared first, so a recycled row with an empty nickname shows no leftover name.
        holder.nameText.setText("");
        if (!TextUtils.isEmpty(item.nickname)){
            holder.nameText.setText(CommonUtils.truncateText(item.nickname, 7));
        }
        holder.integralText.setText(context.getString(R.string.kk_pk_rnak_fen, CommonUtils.formatNumber(Long.valueOf(item.integral))));
        //段位
        if (item.gameDan > 0){
            holder.danImage.setVisibility(View.VISIBLE);
            // The icon comes from CommonUtils.getGameDanIcon for the entry's dan with argument 2.
            // A dan of 0 or below hides it with INVISIBLE, so it keeps its space in the layout.
            holder.danImage.setBackgroundResource(CommonUtils.getGameDanIcon(item.gameDan, 2));
        }else {
            holder.danImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public interface OnRankItemClickListener{
        void onItemClick(RankMatchInfo user);
    }

    /**
     * 使用RecyclerView，item需要一个ViewHolder
     */
    class RankViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout myRankLayout;

        TextView rankingText;
        ImageView rankingImage;
        CircleImageView portraitImage;
        TextView nameText;
        TextView integralText;
        ImageView danImage;
        View bottomLine;

        public RankViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder; the row layout uses the same ids as the my-rank header
            // that PKRankView binds.
            myRankLayout = (RelativeLayout) itemView.findViewById(R.id.my_rank_rl);
            rankingText = (TextView) itemView.findViewById(R.id.ranking_tv);
            rankingImage = (ImageView) itemView.findViewById(R.id.ranking_img);
            portraitImage = (CircleImageView) itemView.findViewById(R.id.portrait_img);
            // Rows draw the portrait without its background, while the header portrait in
            // PKRankView turns it on.
            portraitImage.setDrawBackground(false);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            integralText = (TextView) itemView.findViewById(R.id.integral_tv);
            danImage = (ImageView) itemView.findViewById(R.id.game_dan_img);
            danImage.setVisibility(View.INVISIBLE);
            bottomLine = itemView.findViewById(R.id.bottom_line);
        }
    }
}
