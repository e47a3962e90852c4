/*
 * Binds up to eight RankUser rows into a ranking list, each showing an avatar, a nickname, level
 * badges, a medal icon or rank number, and an amount. setList copies the caller's rows into the
 * adapter's own list and notifies the view. getView reads that list by position and reuses row
 * views through ViewHolder. rankType chooses between star and rich amounts and between two
 * analytics event ids, and row taps go to the GuestRankListener given to setListener.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;
import java.util.List;

public class DateRankAdapter extends BaseAdapter implements ActivityStateListener {

    private final String TAG = DateRankAdapter.class.getSimpleName();
    
    Context context;
    
    private ArrayList<RankUser> items;
    
    private int count;
    
    /**
     * rankType 1 selects star amounts and the first analytics event id; any other value selects
     * rich amounts and the second.
     */
    private final int rankType;

    public DateRankAdapter(Context context, int rankType) {
        this.context = context;
        items = new ArrayList<RankUser>();
        this.rankType = rankType;
    }

    /**
     * Replaces the rows rather than appending: items is cleared first, so a null argument leaves
     * an empty list. Only the references are copied into items, so later changes to the caller's
     * list do not show until setList is called again.
     */
    public void setList(List<RankUser> newItems) {
        items.clear();
        if (newItems == null){
            count = 0;
            notifyDataSetChanged();
        } else {
            Logger.debug(TAG, "addList.size="+newItems.size());
            items.addAll(newItems);
            count = items.size();
            notifyDataSetChanged();
        }
    }

    /**
     * Caps the list at eight rows whatever its size: 12 items give 8, 5 items give 5, and a list
     * dropped by onActivityDestroy gives 0.
     */
    public int getCount() {
        int count = 0;
        if (items == null){
            count = 0;
        } else if(items!=null && items.size()<8) {
            count = items.size();
        }else {
            count =8;
        }
        return count;
    }


    /**
     * Returns no row object; getView and the click handler read items directly by position.
     */
    public Object getItem(int position) {
        return null;
    }


    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * May be null, and then a tap only logs and records the analytics event.
     */
    private PkRoomHost.GuestRankListener listener;

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row is inflated and wired once; a recycled row reuses the holder stored in its
        // tag, so the view lookups and the click listener are not repeated.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_date_room_rank_list_item, parent, false);
            holder = new ViewHolder();
            
            holder.avatar = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.rankLevelIcon = (ImageView) convertView.findViewById(R.id.r_lv);
            holder.aLevelIcon = (ImageView) convertView.findViewById(R.id.a_lv);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            holder.lightBg = convertView.findViewById(R.id.light_bg);
            holder.rankIdxIcon = (ImageView) convertView.findViewById(R.id.rank_idx);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.rankText = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.itemBg.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The listener is attached once per inflated row, so it reads the row's
                    // current position from the tag set on every bind instead of capturing it
                    // here.
                    int position = ((Integer) v.getTag(R.string.kk_rank_idx_tag)).intValue();
                    // Covers a tag from an earlier bind that now points past a list which has
                    // since shrunk or been cleared.
                    if (position >= 0 && position < items.size()) {
                        RankUser rankItem = items.get(position);
                        if (rankItem != null) {
                            Logger.info(TAG, "onClcik");
                            if (listener != null)
                                listener.onUserClick(rankItem.getUserId());
                            if (rankType == 1) {
                                Analytics.onEvent("322", "32201");
                            } else {
                                Analytics.onEvent("322", "32202");
                            }
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must run on every bind, recycled or not, so the click handler sees this row's present
        // position.
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, Integer.valueOf(position));

        RankUser rankItem = items.get(position);

        if (rankItem != null) {
            AvatarLoader.loadAvatar(context, rankItem.getSex(), CommonUtils.dpToPx(45), rankItem.getAvatarUrl(), holder.avatar);
            holder.nameText.setText(rankItem.getNickName());
            int iRes = -1;
            // The actor-level badge is shown only for rows with actorTag 1 whose level has an
            // icon.
            if(rankItem.getActorTag() == 1){
                iRes = CommonUtils.getActorLevelIcon(rankItem.actorLevel);
                if (iRes != -1) {
                    holder.aLevelIcon.setVisibility(View.VISIBLE);
                    holder.aLevelIcon.setImageResource(iRes);
                }
            }else{
                holder.aLevelIcon.setVisibility(View.GONE);
            }
            iRes = CommonUtils.getRichLevelIcon(rankItem.getRichLevel());

            if (iRes != -1) {
                holder.rankLevelIcon.setVisibility(View.VISIBLE);
                holder.rankLevelIcon.setImageResource(iRes);
            } else {
                holder.rankLevelIcon.setVisibility(View.GONE);
            }

            // An index icon of -1 hides both the medal and the rank number.
            iRes = RoomNavigator.getRankIndexIcon(position);

            if (iRes != -1) {
                holder.rankText.setVisibility(View.VISIBLE);
                // The first three places show only the medal with blank text; later places show
                // the 1-based rank as text, so position 4 reads 5.
                if (position < 3) {
                    holder.rankIdxIcon.setVisibility(View.VISIBLE);
                    holder.rankIdxIcon.setImageResource(iRes);
                    holder.rankText.setText("");
                } else {
                    holder.rankIdxIcon.setVisibility(View.GONE);
                    holder.rankText.setText(String.valueOf(position + 1));
                }
            } else {
                holder.rankIdxIcon.setVisibility(View.GONE);
                // Hidden rank text is shown again when the row is bound to a position with an
                // index icon.
                holder.rankText.setVisibility(View.GONE);
            }
            // A zero or negative amount is written as 0.
            if (rankType == 1) {
                if (rankItem.getStarAmount() > 0) {
                    holder.moneyText.setText(CommonUtils.formatNumber(rankItem.getStarAmount()));
                    holder.moneyText.setVisibility(View.VISIBLE);
                } else {
                    holder.moneyText.setText("0");
                }
            } else {
                if (rankItem.getRichAmount() > 0) {
                    holder.moneyText.setText(CommonUtils.formatNumber(rankItem.getRichAmount()));
                    holder.moneyText.setVisibility(View.VISIBLE);
                } else {
                    holder.moneyText.setText("0");
                }
            }
        }
        return convertView;
    }
    
    
    /**
     * Holds the row's child views so they are looked up once per inflated row; it is stored as the
     * row view's tag.
     */
    public class ViewHolder {
        RoundAngleImageView avatar;
        TextView nameText;
        ImageView aLevelIcon;
        ImageView rankLevelIcon;
        ImageView rankIdxIcon;
        TextView moneyText;
        TextView rankText;
        View itemBg;
        View lightBg;
    }
    
    public void onActivityResume() {
        notifyDataSetChanged();
    }

    public void onActivityPause() {
    }
    
    /**
     * Drops the context and the row list; items is null afterwards.
     */
    public void onActivityDestroy() {
        context = null;
        count = 0;
        if(items != null) {
            items.clear();
        }

        items = null;
    }
    
    public void setListener(PkRoomHost.GuestRankListener l){
        listener = l;
    }

}
