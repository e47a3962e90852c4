/*
 * Shows a bonus summary header followed by a list of reward records in a RecyclerView, with a
 * single empty-state row when there are no records. Adapter position 0 is always the header, and
 * position p > 0 maps to rewards index p - 1; getItemCount, getItemViewType and onBindViewHolder
 * all keep that offset. setSummary redraws only the header, while addRewards appends records and
 * redraws every row. The header's withdraw button either calls the listener or, when a phone
 * binding is needed, shows a dialog that leads to the binding screen. Each bind of a reward row
 * reports its rewards index to the listener.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.BonusSummary;
import com.galmeto.kkcommon.struct.RewardRecord;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class BonusRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types from getItemViewType: HEAD only at position 0, and EMPTY only at position 1 when
     * the list has no records.
     */
    private final static int HEAD_TYPE = 1;
    private final static int ITEM_TYPE = 2;
    private final static int EMPTY_TYPE = 3;

    /**
     * Stays null until setSummary gets a non-null value; until then the header keeps its inflated
     * layout text and its button has no click listener.
     */
    private BonusSummary summary;
    /**
     * Reward i is displayed at adapter position i + 1.
     */
    private ArrayList<RewardRecord> rewards;
    private Context context;

    private RewardListener listener;

    /**
     * onItemShown fires on every bind of a reward row, so it can fire again for the same index as
     * rows are recycled and rebound.
     */
    public interface RewardListener {
        void onItemShown(int pos); // pos 表示的是在rewards的位置
        void onWithdraw();
    }

    public BonusRewardAdapter(Context c) {
        context = c;
        rewards = new ArrayList<>();
    }

    public void setListener(RewardListener listener) {
        this.listener = listener;
    }

    /**
     * A null summary is ignored and the previous one is kept; only position 0 is redrawn.
     */
    public void setSummary(BonusSummary summary) {
        if (summary != null) {
            this.summary = summary;
            // 更新头部信息
            notifyItemChanged(0);
        }
    }

    /**
     * The records are appended after the existing ones, and l must not be null because addAll
     * would throw a NullPointerException. A full refresh is needed because the first records also
     * replace the empty row and change the row count.
     */
    public void addRewards(ArrayList<RewardRecord> l) {
        if (rewards == null) {
            rewards = new ArrayList<>();
        }
        rewards.addAll(l);
        notifyDataSetChanged();
    }

    /**
     * The list is emptied in place with no notify call here, so the rows shown change only after a
     * later notify, such as the one in addRewards.
     */
    public void clearRewards() {
        if (rewards != null) {
            rewards.clear();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        if (viewType == HEAD_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_my_bonus_reward_head, parent, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == EMPTY_TYPE) {
            view = LayoutInflater.from(context).inflate(R.layout.kk_my_bonus_reward_empty_item, parent, false);
            holder = new EmptyViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.kk_my_bonus_reward_item, parent, false);
            holder = new RewardViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The instanceof checks pair each type with its holder class; EMPTY rows are never bound
        // because their layout has no data.
        if (getItemViewType(position) == HEAD_TYPE && holder instanceof HeadViewHolder) {
            bindHeadViewHolder((HeadViewHolder) holder);
        } else if (getItemViewType(position) == ITEM_TYPE && holder instanceof RewardViewHolder){
            // Converts the adapter position to a rewards index, e.g. position 3 binds
            // rewards.get(2).
            bindRewardViewHolder((RewardViewHolder) holder, position - 1);
        }
    }

    private void bindHeadViewHolder(HeadViewHolder holder) {
        if (this.summary != null) {
            // Amounts are in hundredths, e.g. withdrawMoney 12345 shows "123.45"; String.format
            // uses the default locale, so the separator may be a comma.
            holder.withdrawMoneyText.setText(String.format("%.2f", (float) summary.withdrawMoney / 100));
            holder.inviteFriendsNumText.setText(String.valueOf(summary.inviteFriendsNum));
            holder.payFriendsNumText.setText(String.valueOf(summary.payFriendsNum));
            holder.totalNumText.setText(String.format("%.2f", (float) summary.totalMoney / 100));

            // The click listener is set again on each bind, and a tap does nothing at all (not
            // even the dialog) while no listener is set.
            holder.withdrawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The phone-binding check runs at tap time, not at bind time; events 60404
                        // and 60405 record which branch was taken.
                        if (!CommonUtils.needBindPhone()) {
                            listener.onWithdraw();
                            Analytics.sendEvent(context, "604", "60404");
                        } else {
                            showBindPhoneDialog();
                            Analytics.sendEvent(context, "604", "60405");
                        }
                    }
                }
            });
        }
    }

    private void bindRewardViewHolder(RewardViewHolder holder, final int position) {
        if (listener != null) {
            listener.onItemShown(position);
        }

        // Only the first reward row shows the top line; GONE must be set explicitly because
        // holders are recycled.
        if (position == 0) {
            holder.topLine.setVisibility(View.VISIBLE);
        } else {
            holder.topLine.setVisibility(View.GONE);
        }

        // If the index is out of range, the row keeps the texts from the holder's previous bind.
        if (rewards != null && rewards.size() > 0 && position < rewards.size()) {
            RewardRecord reward = rewards.get(position);
            if (reward != null) {
                // A record type other than the seven listed leaves the content text empty.
                String s = "";
                if (reward.type == RewardRecord.TYPE_INVITATION_REWARD) {
                    s = context.getString(R.string.kk_bonus_invitation_to_reward);
                } else if (reward.type == RewardRecord.TYPE_FRIEND_REBATE) {
                    s = context.getString(R.string.kk_bonus_friend_rebate);
                } else if (reward.type == RewardRecord.TYPE_PAY_REWARD) {
                    s= context.getString(R.string.kk_bonus_pay_reward);
                } else if (reward.type == RewardRecord.TYPE_DAY_REWARD) {
                    s = context.getString(R.string.kk_bonus_day_reward);
                } else if (reward.type == RewardRecord.TYPE_WITHDRAW) {
                    s = context.getString(R.string.kk_bonus_withdraw);
                } else if (reward.type == RewardRecord.TYPE_ACTIVE_REWARD) {
                    s = context.getString(R.string.kk_active_reward);
                } else if (reward.type == RewardRecord.TYPE_SHARE_REWARD) {
                    s = context.getString(R.string.kk_shar_reward);
                }
                holder.contentText.setText(s);
                holder.timeText.setText(reward.time);

                String moneyText;
                // Positive amounts get an explicit "+", and negative ones already get "-" from the
                // format: 500 gives "+5.00", -500 gives "-5.00", 0 gives "0.00".
                if (reward.money > 0) {
                    moneyText = "+" + String.format("%.2f", (float) reward.money / 100);
                } else {
                    moneyText = String.format("%.2f", (float) reward.money / 100);
                }
                holder.moneyText.setText(moneyText);
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must press one of its two buttons; the positive
     * one dismisses it and opens phone binding.
     */
    private void showBindPhoneDialog() {
        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
        builder.setMessage(context.getString(R.string.kk_bindphone_bind_info));
        builder.setPositiveButton(context.getString(R.string.kk_bindphone_apply_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                CommonUtils.showBindPhone(context, 0L);
            }
        });
        builder.setNegativeButton(context.getString(R.string.kk_next_time), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return HEAD_TYPE;
        } else {
            if (rewards == null || rewards.size() == 0) {
                return EMPTY_TYPE;
            } else {
                return ITEM_TYPE;
            }
        }
    }

    @Override
    public int getItemCount() {
        // With no records the count is 2 (header plus empty row); otherwise 5 records give 6 rows.
        if (rewards == null || rewards.size() == 0) {
            return 2;
        } else {
            return rewards.size() + 1;
        }
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        public HeadViewHolder(View itemView) {
            super(itemView);
            withdrawMoneyText = (TextView) itemView.findViewById(R.id.withdraw_money_tv);
            inviteFriendsNumText = (TextView) itemView.findViewById(R.id.invite_friends_num_tv);
            payFriendsNumText = (TextView) itemView.findViewById(R.id.pay_friends_num_tv);
            totalNumText = (TextView) itemView.findViewById(R.id.total_num_tv);
            withdrawButton = (TextView) itemView.findViewById(R.id.withdraw_btn);
        }

        TextView withdrawMoneyText;
        TextView inviteFriendsNumText;
        TextView payFriendsNumText;
        TextView totalNumText;
        TextView withdrawButton;
    }

    class RewardViewHolder extends RecyclerView.ViewHolder {
        public RewardViewHolder(View itemView) {
            super(itemView);
            topLine = itemView.findViewById(R.id.top_line);
            contentText = (TextView) itemView.findViewById(R.id.content_tv);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            moneyText = (TextView) itemView.findViewById(R.id.money_tv);
        }

        View topLine;
        TextView contentText;
        TextView timeText;
        TextView moneyText;
    }

    class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
