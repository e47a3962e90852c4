/*
 * Abstract page that hosts a RecyclerView of tasks with a loading bar. It builds its views from
 * the constructor through initViews and fills the adapter through showTaskData and updateTaskList.
 * setListeners forwards listeners to the adapter when it exists, and initViews copies any stored
 * listeners onto a newly made adapter. The page registers with CallbackManager on construction and
 * unregisters in release; its onResult ignores every result.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.meshow.room.R;

import java.util.List;

public abstract class GoldTaskListPage extends BaseGoldTaskPage implements Callback2 {

    public interface OnTaskActionListener {
        void onTaskClaimed(long activityId);

        void onTaskRefreshed(long activityId);
    }

    private OnTaskActionListener taskListener;
    private GoldTaskSignIn.OnGoldTaskClickListener signInListener;

    /**
     * Key returned by the registration; it is needed to unregister and is set to null once used.
     */
    private String getListenerKey;

    public void setListeners(OnTaskActionListener taskListener, GoldTaskSignIn.OnGoldTaskClickListener
            signInListener) {
        this.taskListener = taskListener;
        this.signInListener = signInListener;
        if (adapter != null) {
            adapter.setTaskListener(this.taskListener);
            adapter.setSignInListener(this.signInListener);
        }
    }

    private GoldTaskPageAdapter adapter;
    private RecyclerView recyclerView;
    private AnimProgressBar loadingBar;
    private RelativeLayout bodyLayout;

    protected Context context;

    public GoldTaskListPage(Context context, View itemView) {
        super(context, itemView);
        this.context = context;
        getListenerKey = CallbackManager.getInstance().register(this);
        // Runs from the constructor, so createAdapter and bindBodyLayout are called before any
        // subclass field initializers run.
        initViews();
    }

    protected void initViews() {
        bodyLayout = (RelativeLayout) findView(R.id.body_rl);
        bindBodyLayout(bodyLayout);
        loadingBar = (AnimProgressBar) findView(R.id.loading_progress);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is made here, and listeners already stored are copied onto it next.
        adapter = createAdapter();
        if (taskListener != null) {
            adapter.setTaskListener(taskListener);
        }
        if (signInListener != null) {
            adapter.setSignInListener(signInListener);
        }
        recyclerView.setAdapter(adapter);
        // The list is shown and the loader hidden straight away, and nothing in this class shows
        // the loader again.
        recyclerView.setVisibility(View.VISIBLE);
        loadingBar.setVisibility(View.GONE);
    }

    public void showTaskData(List<TaskInfo> taskInfos, CheckInInfo taskInfo) {
        // Needs both the task list and the check-in record; if either is missing, the current
        // content stays.
        if (taskInfos != null && taskInfo != null && adapter != null) {
            adapter.setTaskData(taskInfos, taskInfo);
            recyclerView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }

    public void updateTaskList(List<TaskInfo> taskInfos) {
        if (adapter != null) {
            // Guarded in case createAdapter returned null.
            adapter.updateTaskList(taskInfos);
        }
    }

    @Override
    protected void resume() {
        super.resume();

    }

    @Override
    protected void pause() {
        super.pause();
    }

    @Override
    protected void release() {
        super.release();
        // The null check and the reset make a second release leave the registration alone.
        if (getListenerKey != null) {
            CallbackManager.getInstance().unregister(getListenerKey);
            getListenerKey = null;
        }
    }

    protected abstract GoldTaskPageAdapter createAdapter();

    protected abstract void bindBodyLayout(RelativeLayout layout);

    @Override
    public void onResult(BaseParser parser) {

    }
}
