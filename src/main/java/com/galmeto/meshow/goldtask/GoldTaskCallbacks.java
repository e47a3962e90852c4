/*
 * The constructor finds the layout and the list in the body and lets the subclass colour them. It
 * then asks the subclass for the adapter and sets the adapter's row colour before attaching it.
 * After that the class only forwards: the claim listener and both task calls go straight to the
 * adapter.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The daily task page of a tabbed gold task page: the tasks (GoldTaskItemAdapter) in a list that a
 * subclass themes; a task's button asks the claim listener to claim its reward.
 */
public abstract class GoldTaskCallbacks {

    protected final Context context;
    private final GoldTaskItemAdapter adapter;

    public GoldTaskCallbacks(Context context, View body) {
        this.context = context;
        LinearLayout layout = (LinearLayout) body.findViewById(R.id.task_list_layout);
        RecyclerView list = (RecyclerView) body.findViewById(R.id.task_recycler);
        // These abstract calls run in the constructor, before any subclass field is set, so a
        // subclass must answer them without its fields.
        applyLayoutBackground(layout);
        applyRecyclerBackground(list);
        adapter = createAdapter();
        // The colour is set before setAdapter, so the first rows bound already use it.
        adapter.setItemBackground(getBackgroundColor());
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
    }

    protected abstract void applyLayoutBackground(LinearLayout layout);

    protected abstract void applyRecyclerBackground(RecyclerView list);

    /** The colour behind each task. */
    protected abstract int getBackgroundColor();

    protected abstract GoldTaskItemAdapter createAdapter();

    void setClaimListener(BaseGoldTaskTabPage.ClaimListener listener) {
        adapter.setClaimListener(listener);
    }

    /** The tasks to list. */
    void setTasks(List<TaskInfo> tasks) {
        adapter.setTasks(tasks);
    }

    /** New statuses and progress of the listed tasks (other tasks of the list are left out). */
    void updateTasks(List<TaskInfo> tasks) {
        adapter.updateTasks(tasks);
    }
}
