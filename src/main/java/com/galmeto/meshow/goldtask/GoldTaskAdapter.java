/*
 * RecyclerView adapter for a daily sign-in strip, with one item for each entry of dayRewards. Each
 * item shows that day's reward and a status chosen from three facts: whether the day is in
 * signedDays, whether it is the current day, and whether today's reward is claimed. setTaskInfo
 * copies the check-in fields and redraws everything, while updateRewardStatus patches only the
 * claim status from a task list. Subclasses supply the theme resources. A click on the current day
 * goes to the sign-in listener when it is signed but unclaimed, or to the day-click listener when
 * it is not yet signed.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 领金币弹层适配器
 */
public abstract class GoldTaskAdapter extends RecyclerView.Adapter {

    public interface OnDayClickListener {
        void onDayClick(long activityId, int days);
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        LinearLayout body;
        RelativeLayout topView;
        ImageView goldIcon;
        TextView bottomText;
        TextView statusText;

        public DayViewHolder(View view) {
            super(view);
            body = (LinearLayout) view.findViewById(R.id.item_body);
            topView = (RelativeLayout) view.findViewById(R.id.top_view);
            goldIcon = (ImageView) view.findViewById(R.id.gold_icon);
            bottomText = (TextView) view.findViewById(R.id.bottom_tv);
            statusText = (TextView) view.findViewById(R.id.status_tv);
        }
    }

    protected Context context;
    private CheckInInfo taskInfo;
    /**
     * Reward for each day; its size is the item count, and position i stands for day i + 1.
     */
    public ArrayList<Integer> dayRewards;
    /**
     * Day numbers counted from 1, compared with position + 1.
     */
    public ArrayList<Integer> signedDays;
    public int continueDays;
    /**
     * Counted from 1: position currentDay - 1 is today's item.
     */
    public int currentDay;
    /**
     * Compared with 2 to decide whether today's reward has been claimed.
     */
    public int signStatus;
    public long activityId;

    private GoldTaskSignIn.OnGoldTaskClickListener signInListener;
    private OnDayClickListener dayClickListener;

    public void setSignInListener(GoldTaskSignIn.OnGoldTaskClickListener listener) {
        this.signInListener = listener;
    }

    public GoldTaskAdapter(Context context) {
        this.context = context;
    }

    public void setTaskInfo(CheckInInfo taskInfo) {
        // A null argument keeps all earlier data and triggers no refresh.
        if (taskInfo != null) {
            this.taskInfo = taskInfo;
            this.activityId = taskInfo.id;
            this.dayRewards = taskInfo.dayRewards;
            this.signedDays = taskInfo.signedDays;
            this.continueDays = taskInfo.continueDays;
            this.currentDay = taskInfo.currentDay;
            this.signStatus = taskInfo.signStatus;
            notifyDataSetChanged();
        }
    }

    public void updateRewardStatus(List<TaskInfo> taskInfos) {
        // Nothing is patched before setTaskInfo has stored a check-in record.
        if (taskInfos == null || taskInfos.size() == 0 || taskInfo == null) {
            return;
        }
        boolean hasChanged = false;
        for (TaskInfo info : taskInfos) {
            // Only the first task whose id matches the check-in activity is applied. Both the
            // stored record and the cached signStatus change, so the next bind sees the new
            // status.
            if (info != null && taskInfo.id == info.id) {
                taskInfo.signStatus = info.status;
                this.signStatus = info.status;
                hasChanged = true;
                break;
            }
        }
        if (hasChanged) {
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(
                R.layout.kk_task_sign_in_recycler_item, parent, false);
        return new DayViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only DayViewHolder items are created, so any other holder is ignored.
        if (holder != null && holder instanceof DayViewHolder) {
            DayViewHolder dayHolder = (DayViewHolder) holder;
            bindDayItem(dayHolder, position);
        }
    }

    private void bindDayItem(DayViewHolder dayHolder, final int position) {

        // The header gets the theme default first and is overwritten below for items in range. The
        // lines that follow reset a recycled holder, since it may have shown another day with
        // different backgrounds, text and click handler.
        dayHolder.topView.setBackgroundResource(getHeaderBackground());

        //恢复默认状态
        dayHolder.goldIcon.setBackgroundResource(R.drawable.kk_gold_icon_1_3_nomal);
        dayHolder.bottomText.setBackgroundResource(R.drawable.kk_bg_bottom_half_circle_solid_nomal);
        dayHolder.bottomText.setText("");

        dayHolder.statusText.setText("");
        dayHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
        dayHolder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));

        // Clears a listener left over from an earlier position, so items outside dayRewards stay
        // unclickable.
        dayHolder.body.setOnClickListener(null);

        // Positions past dayRewards keep the reset look.
        if (dayRewards != null && position < dayRewards.size()) {
            final boolean isSigned;
            // Example: currentDay 3 marks position 2 as today; currentDay 0 matches no position,
            // so no item is current.
            final boolean isCurrent = position == (currentDay - 1);
            final boolean isClaimed = signStatus == 2;
            boolean temSigned = false;
            // Linear scan: day 5 in signedDays marks position 4 as signed. Duplicate days do no
            // harm, because the loop stops at the first hit.
            if (signedDays != null && signedDays.size() > 0) {
                for (int day : signedDays) {
                    if (day - 1 == position) {
                        temSigned = true;
                        break;
                    }
                }
            }
            // Copied into a final so the click listener below can capture it.
            isSigned = temSigned;

            //设置图标背景
            int iconRes = getIconRes(position, isSigned, isCurrent, isClaimed);
            dayHolder.goldIcon.setBackgroundResource(iconRes);

            //设置顶部背景
            int headerRes = getStatusBackground(isCurrent, isClaimed);
            dayHolder.topView.setBackgroundResource(headerRes);

            //设置底部背景
            int bottomRes = getBottomBackground(isSigned, isCurrent, isClaimed);
            dayHolder.bottomText.setBackgroundResource(bottomRes);
            // The reward amount is shown as plain number text.
            dayHolder.bottomText.setText(String.valueOf(dayRewards.get(position)));

            //设置文字和点击事件
            if (isSigned) {
                // Signed today and unclaimed shows the claim button. Signed today and claimed, or
                // signed on any other day, shows greyed claimed text. Unsigned today shows the
                // claim text on the theme background. Other unsigned days show their day number.
                if (isCurrent) { //当签到状态
                    if (isClaimed) { //已领取
                        dayHolder.statusText.setText(R.string.task_already_must_get);
                        dayHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_bcc0ca));
                        dayHolder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                    } else {
                        //未领取的状态
                        dayHolder.statusText.setText(R.string.task_must_get);
                        dayHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                        dayHolder.statusText.setBackgroundResource(R.drawable.kk_button_circle_solid_49);
                    }
                } else { //已领取状态
                    dayHolder.statusText.setText(R.string.task_already_must_get);
                    dayHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_bcc0ca));
                    dayHolder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            } else {
                if (isCurrent) {
                    dayHolder.statusText.setText(R.string.task_must_get);
                    dayHolder.statusText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                    int mustGetBg = getMustGetBackground();
                    dayHolder.statusText.setBackgroundResource(mustGetBg);
                } else { //看看日期状态
                    // The day is zero-padded to two digits: position 0 gives "01", and position 9
                    // gives "10".
                    dayHolder.statusText.setText(context.getString(
                            R.string.kk_task_check_day, String.format("%02d", position + 1)));
                    dayHolder.statusText.setTextColor(getTextColor());
                    dayHolder.statusText.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
                }
            }

            // The listener captures the flags of this bind, which is why every bind resets it.
            // Both calls pass currentDay rather than position; these name the same day, because
            // isCurrent requires position == currentDay - 1.
            dayHolder.body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //领金币按钮
                    if (isSigned && isCurrent && !isClaimed) {
                        if (signInListener != null) {
                            signInListener.onGoldTaskClick(activityId, currentDay);
                        }
                    }
                    //看看
                    if (!isSigned && isCurrent) {
                        if (dayClickListener != null) {
                            dayClickListener.onDayClick(activityId, currentDay);
                        }
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // With no data the list is empty.
        return dayRewards == null ? 0 : dayRewards.size();
    }

    /**
     * 获取当前天数对应的图标
     *
     * @param position  天数下标
     * @param isSigned  是否签到
     * @param isCurrent 是否当前
     * @param isClaimed 是否领取
     * @return 图标资源
     */
    private int getIconRes(int position, boolean isSigned, boolean isCurrent, boolean isClaimed) {
        // Uses the icon for that day for any unsigned day, and for today while it is signed but
        // unclaimed. Signed days other than today, and today once claimed, get the theme default.
        int res = R.drawable.kk_gold_icon_1_3_nomal;
        // Example: signed, current and claimed gives false here, so the default icon is used.
        boolean isCheckIn = (isSigned && isCurrent && !isClaimed) || !isSigned;

        // 未签到或今天可领取时按天数显示图标，否则显示默认图标
        res = isCheckIn ? getIconRes(position) : getDefaultIconRes();
        return res;
    }

    private int getBottomBackground(boolean isSigned, boolean isCurrent, boolean isClaimed) {
        // The bottom is disabled for every signed day except today while it is still unclaimed.
        // Every other day gets the normal bottom.
        int res = R.drawable.kk_bg_bottom_half_circle_solid_nomal;
        if (isSigned) {
            if (isCurrent) { //当签到状态
                if (isClaimed) { //已领取
                    res = R.drawable.kk_bg_bottom_half_circle_solid_disable;
                } else {
                    res = R.drawable.kk_bg_bottom_half_circle_solid_nomal;
                }
            } else { //已领取状态
                res = R.drawable.kk_bg_bottom_half_circle_solid_disable;
            }
        } else {
            res = R.drawable.kk_bg_bottom_half_circle_solid_nomal;
        }
        return res;
    }

    private int getIconRes(int position) {
        // Buckets by position: 0–2, 3–5, 6–8 and 9 each have their own icon, and positions 10 and
        // up fall back to the first icon. Example: position 4 (day 5) gets the 4–6 icon.
        int res = R.drawable.kk_gold_icon_1_3_nomal;
        if (position < 3) {
            res = R.drawable.kk_gold_icon_1_3_nomal;
        } else if (position < 6) {
            res = R.drawable.kk_gold_icon_4_6_nomal;
        } else if (position < 9) {
            res = R.drawable.kk_gold_icon_7_9_nomal;
        } else if (position == 9) {
            res = R.drawable.kk_gold_icon_10_nomal;
        }
        return res;
    }

    protected abstract int getHeaderBackground();

    /**
     * Chosen per item; it replaces the header default set at the start of each bind.
     */
    protected abstract int getStatusBackground(boolean isCurrent, boolean isClaimed);

    /**
     * A colour value, not a resource id: it goes straight to setTextColor for unsigned days other
     * than today.
     */
    protected abstract int getTextColor();

    /**
     * Background resource for today's claim text while the day is unsigned.
     */
    protected abstract int getMustGetBackground();

    /**
     * Icon for signed days that have no claim waiting.
     */
    protected abstract int getDefaultIconRes();
}
