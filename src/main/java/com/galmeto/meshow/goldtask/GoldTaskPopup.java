/*
 * Supplies the content of the gold task popup: the page view, its size, its position, its
 * animation and a transparent background. getView inflates the layout once, connects a
 * GoldTaskYellowPage to a GoldTaskManager, and starts loading the daily tasks and the gold status.
 * Loaded data goes from the manager's listener into the page, and claim taps go from the page's
 * listener back to manager.claimReward. release pauses and releases both objects but keeps them.
 * destroy also sets them to null, so the next getView builds everything again.
 */
package com.galmeto.meshow.goldtask;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

import java.util.List;

public class GoldTaskPopup implements PopupContent {

    private Context context;
    private View contentView;
    private GoldTaskYellowPage goldTaskList;
    private int maxWidth;
    private GoldTaskManager taskDataLoader;

    public GoldTaskPopup(Context context) {
        this.context = context;
        // The context must be an Activity or this cast throws. The navigation bar height is scaled
        // by the screen density and kept for getLocationY.
        maxWidth = (int) (CommonUtils.getNavigationBarHeight((Activity) context) * AppPaths.screenDensity);
    }

    public void release() {
        if (goldTaskList != null) {
            goldTaskList.release();
        }
        if (taskDataLoader != null) {
            taskDataLoader.onPause();
        }
    }

    @Override
    public View getView() {
        // Later calls return the cached view. The page and the manager are therefore created, and
        // loading started, only once between destroy calls.
        if (contentView != null) {
            return contentView;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_gold_task_pop, null);
        goldTaskList = new GoldTaskYellowPage(context, contentView.findViewById(R.id.body), false);
        goldTaskList.setClaimListener(new BaseGoldTaskTabPage.ClaimListener() {
            @Override
            public void onClaim(long taskId) {
                // The manager is created after this listener is set and can be set to null by
                // destroy, so each tap checks for it.
                if (taskDataLoader != null) {
                    taskDataLoader.claimReward(taskId);
                }
            }
        });
        taskDataLoader = new GoldTaskManager(context);
        taskDataLoader.setListener(new GoldTaskManager.OnTaskDataListener() {
            @Override
            public void onTaskListLoaded(long taskId, List<TaskInfo> taskList, CheckInInfo asset, CheckInInfo round, long timestamp) {
                // Callbacks that arrive after destroy find goldTaskList null and are dropped.
                if (goldTaskList != null) {
                    goldTaskList.setTaskList(taskId, taskList, asset, round, timestamp);
                }
            }

            @Override
            public void onDailyTasksLoaded(List<TaskInfo> dailyTasks, CheckInInfo asset, CheckInInfo round) {
                if (goldTaskList != null) {
                    goldTaskList.setDailyTasks(dailyTasks, asset, round);
                }
            }

            @Override
            public void onGoldChanged(long gold) {
                if (goldTaskList != null) {
                    goldTaskList.updateGold(gold);
                }
            }
        });
        if (taskDataLoader != null) {
            taskDataLoader.loadDailyTasks();
            taskDataLoader.loadUserGoldStatus();
        }
        return contentView;
    }

    /** Loads the tasks and the gold again (the room shows again with the popup open). */
    public void refresh() {
        if (taskDataLoader != null) {
            taskDataLoader.loadDailyTasks();
            taskDataLoader.loadUserGoldStatus();
        }
    }

    public void destroy() {
        if (goldTaskList != null) {
            goldTaskList.destroy();
            goldTaskList = null;
        }
        if (taskDataLoader != null) {
            taskDataLoader.onDestroy();
            taskDataLoader = null;
        }
        // Clearing the view makes the next getView inflate a new page and connect a new manager.
        contentView = null;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        // Example: with a navigation bar, maxWidth 144, dp2px(392f) giving 1176 and designWidth
        // 2340, the result is 2340 - 1176 - 144 = 1020.
        int underHigh = CommonUtils.hasNavigationBar() ? this.maxWidth : 0;
        return AppPaths.designWidth - CommonUtils.dp2px(392f) - underHigh;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        // This is the same 392dp that getLocationY subtracts, so the popup's bottom edge sits at
        // designWidth minus the bar offset.
        return CommonUtils.dp2px(392f);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }
}
