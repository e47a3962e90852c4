/*
 * Builds the light page over the body view and a GoldTaskManager, and links them both ways: a
 * claim on the page goes to the manager, and the manager's answers update the page. The first load
 * asks for the daily tasks and the user's gold, and the manager is told of resume and destroy.
 */
package com.galmeto.meshow.goldtask;

import android.os.Bundle;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.pdb.R;

import java.util.List;

/**
 * The task center (gold tasks), opened from the personal center: the user's gold, the daily tasks
 * and the sign-in on the light page (GoldTaskLightPage), loaded and claimed through
 * GoldTaskManager.
 */
public class GoldTaskActivity extends BaseActivity {

    private GoldTaskLightPage page;
    private GoldTaskManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_me_task_center);
        setContentView(R.layout.kk_gold_task_activity);
        // false is the page's forDialog flag, since here the page fills a screen.
        page = new GoldTaskLightPage(this, findViewById(R.id.body), false);
        manager = new GoldTaskManager(this);
        page.setClaimListener(new BaseGoldTaskTabPage.ClaimListener() {
            @Override
            public void onClaim(long taskId) {
                manager.claimReward(taskId);
            }
        });
        // Both listeners are in place before the loads start, so every answer has somewhere to go.
        manager.setListener(new GoldTaskManager.OnTaskDataListener() {
            @Override
            public void onGoldChanged(long gold) {
                page.updateGold(gold);
            }

            @Override
            public void onTaskListLoaded(long taskId, List<TaskInfo> taskList, CheckInInfo checkIn27,
                                         CheckInInfo checkIn28, long gold) {
                page.setTaskList(taskId, taskList, checkIn27, checkIn28, gold);
            }

            @Override
            public void onDailyTasksLoaded(List<TaskInfo> dailyTasks, CheckInInfo checkIn27, CheckInInfo checkIn28) {
                page.setDailyTasks(dailyTasks, checkIn27, checkIn28);
            }
        });
        manager.loadDailyTasks();
        manager.loadUserGoldStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manager.onResume();
    }

    @Override
    protected void onDestroy() {
        // The manager stops first, then the page lets go and drops its claim listener, and super
        // runs last.
        manager.onDestroy();
        page.destroy();
        super.onDestroy();
    }
}
