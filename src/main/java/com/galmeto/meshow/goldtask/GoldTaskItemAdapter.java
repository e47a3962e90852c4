/*
 * Keeps its own list of the tasks it binds. setTasks replaces that list and updateTasks changes
 * status and progress in place, and both redraw the whole list. Each bind colours the row, fills
 * in the texts and picks the button's text and background from the status, and a click hands the
 * task's id to the claim listener.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The daily tasks, a row each: what to do, its reward, its progress, and a button that says its
 * status (not done yet, claim, claimed) and asks to claim the reward; the server decides.
 * A subclass gives the text colour of its theme.
 */
public abstract class GoldTaskItemAdapter extends RecyclerView.Adapter<GoldTaskItemAdapter.TaskHolder> {

    /**
     * Finds the four views once per row, so each bind only sets them.
     */
    static class TaskHolder extends RecyclerView.ViewHolder {
        final TextView desc;
        final TextView reward;
        final TextView progress;
        final TextView button;

        TaskHolder(View view) {
            super(view);
            desc = (TextView) view.findViewById(R.id.task_desc);
            reward = (TextView) view.findViewById(R.id.task_reward);
            progress = (TextView) view.findViewById(R.id.task_progress);
            button = (TextView) view.findViewById(R.id.task_button);
        }
    }

    protected final Context context;
    private final List<TaskInfo> tasks = new ArrayList<>();
    private BaseGoldTaskTabPage.ClaimListener claimListener;
    /**
     * Stays 0, a transparent colour, until setItemBackground is called.
     */
    private int itemBackground;

    public GoldTaskItemAdapter(Context context) {
        this.context = context;
    }

    protected abstract int getTextColor();

    void setItemBackground(int color) {
        itemBackground = color;
    }

    void setClaimListener(BaseGoldTaskTabPage.ClaimListener listener) {
        claimListener = listener;
    }

    void setTasks(List<TaskInfo> list) {
        // Clear, then copy: a null list leaves the adapter empty, and later adds or removes on the
        // caller's list do not show here, although the TaskInfo objects themselves are shared.
        tasks.clear();
        if (list != null) {
            tasks.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Each listed task takes the status and progress of the task of its id in the list. */
    void updateTasks(List<TaskInfo> list) {
        // A null list leaves everything as it was, with no redraw.
        if (list == null) {
            return;
        }
        for (TaskInfo update : list) {
            for (TaskInfo task : tasks) {
                // Example: with tasks 1 and 2 held, an update that has task 2 with status 2 and
                // finishTimes 3 sets both values on task 2. Task 1 is untouched, and ids not held
                // are ignored. Because these are the objects passed to setTasks, the caller's
                // TaskInfo objects change too.
                if (update != null && task.id == update.id) {
                    task.status = update.status;
                    task.finishTimes = update.finishTimes;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TaskHolder(LayoutInflater.from(context).inflate(R.layout.kk_gold_task_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, int position) {
        final TaskInfo task = tasks.get(position);
        holder.itemView.setBackgroundColor(itemBackground);
        holder.desc.setTextColor(getTextColor());
        holder.desc.setText(task.taskDesc);
        holder.reward.setText(context.getString(R.string.kk_gold_task_reward, task.goldCoin));
        holder.progress.setTextColor(getTextColor());
        holder.progress.setText(context.getString(R.string.kk_gold_task_progress, task.finishTimes, task.times));
        // Status 2 shows as claimed, status 1 as claim, and any other value as not done; only
        // status 1 gets the claim background.
        holder.button.setText(task.status == 2 ? R.string.task_already_must_get
                : task.status == 1 ? R.string.task_must_get : R.string.kk_gold_task_undone);
        holder.button.setBackgroundResource(task.status == 1 ? R.drawable.kk_gold_task_claim_bg : R.drawable.kk_gold_task_done_bg);
        // The click reads the listener when it happens, so a listener set after binding still gets
        // the claim.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (claimListener != null) {
                    claimListener.onClaim(task.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tasks.size();
    }
}
