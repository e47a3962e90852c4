/*
 * Shows a list of activities in a RecyclerView, each as a card with title, description, cover
 * image, a state badge and a date range, and opens the activity's page in ActionWebview when a
 * card is tapped. setActivities replaces the adapter's own list and appendActivities extends it,
 * and both then call notifyDataSetChanged. onCreateViewHolder inflates one item layout, and
 * onBindViewHolder takes the item at the position and passes it to bindViewHolder. The state badge
 * and the date text are worked out at bind time from the item's start and end times and the
 * current clock.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.room.struct.ActivityBean;
import com.galmeto.pdb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * 活动列表的Adapter
 */
public class ActivityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**所有的活动*/
    private List<ActivityBean.ActivityListBean> activities;

    public ActivityListAdapter(Context context) {
        this.context = context;
        // Starts as an empty list, so getItemCount returns 0 before any data arrives.
        this.activities = new ArrayList<>();
    }

    /**
     * 设置列表
     * @param list 列表中的内容
     */
    public void setActivities(List<ActivityBean.ActivityListBean> list) {
        // list must not be null, because list.toString() runs before anything else. The items are
        // copied into the adapter's own list, so later changes to the caller's list do not show
        // until the next set or append.
        Logger.debug("PlaySubAdapter", "list = " + list.toString());
        this.activities.clear();
        this.activities.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 添加新的item
     */
    public void appendActivities(List<ActivityBean.ActivityListBean> list) {
        Logger.debug("PlaySubAdapter", "list = " + list.toString());
        if (this.activities == null) {
            this.activities = new ArrayList<>();
        }
        // New items go after the existing ones: with 5 shown and 3 appended, getItemCount becomes
        // 8.
        this.activities.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.kk_me_activity_item, parent, false);
        return new ActivityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever creates ActivityViewHolder, so this check passes for every
        // holder of this adapter.
        if (holder instanceof ActivityViewHolder) {
            bindViewHolder((ActivityViewHolder) holder, activities.get(position));
        }
    }

    private void bindViewHolder(ActivityViewHolder holder, final ActivityBean.ActivityListBean activity) {
        if (!TextUtils.isEmpty(activity.getActivityTitle())) {
            holder.titleText.setText(activity.getActivityTitle());
        }
        if (!TextUtils.isEmpty(activity.getActivityDesc())) {
            holder.descText.setText(activity.getActivityDesc());
        }
        // The cover is requested at the screen width minus 20dp, and 136dp high.
        AvatarLoader.loadImage(context, AppPaths.screenWidth - CommonUtils.dpToPx(20.0F), CommonUtils.dpToPx(136.0F), activity.getImgURL(), holder.picImage);

        long startDate = activity.getStartDate();
        long endDate = activity.getEndDate();

        // Both times are compared with System.currentTimeMillis, and the end is checked first.
        // With start 1000 and end 2000, a clock of 2000 or more shows ended, 999 shows waiting,
        // and 1500 shows going.
        if (System.currentTimeMillis() >= endDate) {
            holder.stateText.setText(R.string.kk_me_activity_end);
            holder.stateText.setBackgroundResource(R.drawable.kk_bg_activity_state_invalid);
        } else if (System.currentTimeMillis() < startDate) {
            holder.stateText.setText(R.string.kk_me_activity_wait);
            holder.stateText.setBackgroundResource(R.drawable.kk_bg_activity_state_wait);
        } else {
            holder.stateText.setText(R.string.kk_me_activity_going);
            holder.stateText.setBackgroundResource(R.drawable.kk_bg_activity_state_valid);
        }

        // Dates are printed to the day only, in the device's default time zone, so the hour of the
        // start and end is not shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

        // The two formatted dates fill the two arguments of the kk_me_activity_date string.
        holder.dateText.setText(context.getString(R.string.kk_me_activity_date, format.format(new Date(startDate)), format.format(new Date(endDate))));
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //打开活动页面
                Intent activityIntent = new Intent(context, ActionWebview.class);
                // The page URL, the title and every share field come from this same item, captured
                // when the row was bound.
                activityIntent.putExtra("ActionWebview.url", activity.getAppActivityURL());
                activityIntent.putExtra("ActionWebview.title", activity.getActivityTitle());
                activityIntent.putExtra("com.galmeto.meshow.ActionWebview.shareTitle", activity.getActivityTitle());
                activityIntent.putExtra("com.galmeto.meshow.ActionWebview.shareContent", activity.getActivityDesc());
                activityIntent.putExtra("com.galmeto.meshow.ActionWebview.shareImageUrl", activity.getImgURL());
                // The share URL is filled from the activity URL.
                activityIntent.putExtra("com.galmeto.meshow.ActionWebview.shareUrl", activity.getAppActivityURL());
                // Rows from this list always pass 0 for inActivityFrom.
                activityIntent.putExtra("inActivityFrom", 0);
                context.startActivity(activityIntent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    /**
     * Looks up each child view once per inflated item, so a later bind does not search the layout
     * again.
     */
    class ActivityViewHolder extends RecyclerView.ViewHolder {

        /**点击根控件*/
        View rootView;
        /**标题*/
        TextView titleText;
        /**状态*/
        TextView stateText;
        /**封面图*/
        ImageView picImage;
        /**日期*/
        TextView dateText;
        /**描述*/
        TextView descText;

        public ActivityViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root_view);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            stateText = (TextView) itemView.findViewById(R.id.tv_state);
            picImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            dateText = (TextView) itemView.findViewById(R.id.tv_date);
            descText = (TextView) itemView.findViewById(R.id.desc);
        }
    }

}
