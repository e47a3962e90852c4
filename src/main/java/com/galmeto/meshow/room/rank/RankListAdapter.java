/*
 * Binds RankItem rows for one tab of a ranking popup, each showing an avatar, a nickname, a level
 * badge, a medal icon or rank number, an amount, and a highlight for the selected user. The row
 * count is kept in count, which setList, updateItem and clearList each reset to the list size, or
 * zero, before notifying the view. getCount returns that field as it stands. rankType 1 reads each
 * row's level as an actor level and any other value reads it as a rich level. updateItem patches
 * one row's amount in place, so a change in amount needs no full reload.
 */
package com.galmeto.meshow.room.rank;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.room.RoomSession;
import com.galmeto.kkcommon.ChatTypes.TypeCodeMapper;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.RoundAngleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.struct.RankItem;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends BaseAdapter implements ActivityStateListener {

    private final String TAG = RankListAdapter.class.getSimpleName();

    private Context context;

    private ArrayList<RankItem> items;

    private int count;

    /**
     * Rows whose userId equals this value get the light background.
     */
    private long selectedUserId;

    /**
     * Color 0 is fully transparent; it replaces the row background in flagged room types.
     */
    private Drawable emptyBackground;

    private int rankType;

    public RankListAdapter(Context context, long selectedUserId, int rankType) {
        this.context = context;
        items = new ArrayList<>();
        this.selectedUserId = selectedUserId;
        this.rankType = rankType;
        emptyBackground = new ColorDrawable(0);
    }

    /**
     * Clears before copying, so a null list empties the adapter, and count follows the new size.
     */
    public void setList(List<RankItem> newItems) {
        items.clear();
        if (newItems != null) {
            Logger.debug(TAG, "addList.size=" + newItems.size());
            items.addAll(newItems);
            count = items.size();
            notifyDataSetChanged();
        } else {
            count = 0;
            notifyDataSetChanged();
        }
    }

    /**
     * 更新某一项
     */
    public void updateItem(RankItem item) {
        // Ignores null items and userId 0. Only the first row with the same userId changes, and
        // only its amount. Rows are not re-sorted, an id missing from the list adds nothing, and
        // the view is notified even when no row matched.
        if(null != item && item.userId != 0){
            Logger.debug(TAG, "updateList=" + item.userId);
            if (!items.isEmpty()) {
                for (RankItem rankItem : items) {
                    if (rankItem.userId == item.userId) {
                        rankItem.amount = item.amount;
                        break;
                    }
                }
            }
            count = items.size();
            notifyDataSetChanged();
        }
    }

    private PkRoomHost.GuestRankListener listener;

    public void setListener(PkRoomHost.GuestRankListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count ;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    /**
     * Notifies only on a real change, so repeated calls with the same id cause no rebind.
     */
    public void setSelectedUserId(long userId) {
        if(selectedUserId != userId) {
            selectedUserId = userId;
            notifyDataSetChanged();
        }
    }

    public void clearList() {
        if(items != null) {
            // count is zeroed together with the list so getCount never reports rows that are gone.
            count = 0;
            items.clear();
            notifyDataSetChanged();
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_alter_room_rank_list_item, parent, false);
            holder = new ViewHolder();

            holder.avatar = (RoundAngleImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.rankLevelIcon = (ImageView) convertView.findViewById(R.id.r_lv);
            holder.itemBg = convertView.findViewById(R.id.item_bg);
            holder.lightBg = convertView.findViewById(R.id.light_bg);
            holder.rankIdxIcon = (ImageView) convertView.findViewById(R.id.rank_idx);
            holder.moneyText = (TextView) convertView.findViewById(R.id.money_text);
            holder.rankText = (TextView) convertView.findViewById(R.id.txt_rank);
            holder.itemBg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Position comes from the tag set at each bind, because this listener is
                    // attached once per inflated row. The bounds check covers a list that has been
                    // cleared or has shrunk since that bind.
                    int position = ((Integer) v.getTag(R.string.kk_rank_idx_tag)).intValue();
                    if (position >= 0 && position < items.size()) {
                        RankItem rankItem = (RankItem) items.get(position);
                        if (rankItem != null) {
                            Logger.info(TAG, "onClcik");
                            if (listener != null){
                                listener.onUserClick(rankItem.userId);
                            }
                        }
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.itemBg.setTag(R.string.kk_rank_idx_tag, Integer.valueOf(position));

        RankItem rankItem = (RankItem) items.get(position);

        if (rankItem != null) {
            int avatarRes;
            // gender 0 takes the women placeholder and any other value takes the men placeholder.
            if(rankItem.gender == 0) {
                avatarRes = ResourceUtil.getDrawableId("kk_head_avatar_women");
            }else {
                avatarRes = ResourceUtil.getDrawableId("kk_head_avatar_men");
            }

			// The placeholder is set at once so a recycled row does not keep the previous user's
			// photo while Glide loads. The bitmap is sized to 45dp, which is 135 px at density 3.
			holder.avatar.setImageResource(avatarRes);
			RoundAngleImageView iv = holder.avatar;
            Glide.with(context.getApplicationContext()).load(rankItem.avatarUrl).asBitmap()
			.placeholder(avatarRes).override((int)(45*AppPaths.screenDensity), (int)(45*AppPaths.screenDensity)).into(iv);

            holder.nameText.setText(rankItem.nickname);
            int iRes = -1;

            // The same level field feeds two icon tables: actor levels for rankType 1 and rich
            // levels otherwise.
            if(rankType == 1){
                iRes = CommonUtils.getActorLevelIcon(rankItem.level);
            }else {
                iRes = CommonUtils.getRichLevelIcon(rankItem.level);
            }

            if (iRes != -1) {
                holder.rankLevelIcon.setVisibility(View.VISIBLE);
                holder.rankLevelIcon.setImageResource(iRes);
            } else {
                holder.rankLevelIcon.setVisibility(View.GONE);
            }

            // An icon of -1 hides both the medal and the number. Otherwise places 0 to 2 show the
            // medal, and later places show position + 1 as text, so position 3 reads 4.
            iRes = RoomNavigator.getRankIndexIcon(position);

            if (iRes != -1) {
                holder.rankText.setVisibility(View.VISIBLE);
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
                // rankText hidden here is made visible again when the row is bound to a position
                // with an index icon.
                holder.rankText.setVisibility(View.GONE);
            }

            // Set on every bind, so a recycled row drops the highlight once its user is no longer
            // the selected one.
            holder.lightBg.setVisibility(selectedUserId == rankItem.userId ? View.VISIBLE : View.GONE);

            if (rankItem.amount > 0 ) {
                holder.moneyText.setText(CommonUtils.formatNumber(rankItem.amount));
                holder.moneyText.setVisibility(View.VISIBLE);
            } else {
                holder.moneyText.setText("0");
            }
            // When no restart is required and the room type has the checked flag, the row
            // background is replaced by the transparent drawable.
            if (!KKCommonApplication.getInstance().isRestartRequired()) {
                if(TypeCodeMapper.isFlagSet(RoomSession.getInstance().getRoomInfo().getRoomType())) {
                    holder.itemBg.setBackgroundDrawable(emptyBackground);
                }
            }
        }
        return convertView;
    }

    public class ViewHolder {
        RoundAngleImageView avatar;
        TextView nameText;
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
     * Drops the context and the list; items is null afterwards.
     */
    public void onActivityDestroy() {
        context = null;
        count = 0;
        if(items != null) {
            items.clear();
        }
        items = null;
    }
}
