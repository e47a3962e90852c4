/*
 * The day adapter is made once in the constructor and shared by every row holder. setTaskData
 * stores the check-in, passes it and the task statuses to the days and redraws the list.
 * updateTaskList only refreshes the days' reward states.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * The sign-in page's list (GoldTaskListPage): the check-in row (GoldTaskSignIn) with its day cells,
 * which a subclass themes (createDayAdapter); the tasks' statuses give the check-in's claim state.
 */
public abstract class GoldTaskPageAdapter extends RecyclerView.Adapter<GoldTaskSignIn> {

    protected final Context context;
    private final GoldTaskAdapter days;
    private CheckInInfo checkIn;
    private GoldTaskListPage.OnTaskActionListener taskListener;

    public GoldTaskPageAdapter(Context context) {
        this.context = context;
        // Calls the subclass's maker from the constructor, so the maker must not rely on subclass
        // fields.
        days = createDayAdapter();
    }

    /** The day cells' adapter in this list's theme. */
    protected abstract GoldTaskAdapter createDayAdapter();

    /** The colour of the row's title. */
    protected abstract int getTitleColor();

    public void setTaskListener(GoldTaskListPage.OnTaskActionListener listener) {
        taskListener = listener;
    }

    public void setSignInListener(GoldTaskSignIn.OnGoldTaskClickListener listener) {
        days.setSignInListener(listener);
    }

    public void setTaskData(List<TaskInfo> taskInfos, CheckInInfo checkIn) {
        this.checkIn = checkIn;
        days.setTaskInfo(checkIn);
        days.updateRewardStatus(taskInfos);
        notifyDataSetChanged();
    }

    public void updateTaskList(List<TaskInfo> taskInfos) {
        // Only the day adapter hears this; the row itself is not redrawn.
        days.updateRewardStatus(taskInfos);
    }

    @Override
    public GoldTaskSignIn onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoldTaskSignIn(LayoutInflater.from(context).inflate(R.layout.kk_gold_task_sign_in, parent, false), days);
    }

    @Override
    public void onBindViewHolder(GoldTaskSignIn holder, int position) {
        // Each bind passes the current check-in and the subclass's title colour.
        holder.bind(checkIn, getTitleColor());
    }

    @Override
    public int getItemCount() {
        // With no check-in there is no row. Once setTaskData gives a non-null check-in, the list
        // shows exactly one row.
        return checkIn == null ? 0 : 1;
    }
}
