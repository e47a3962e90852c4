/*
 * Loads and caches the user's gold balance and gold-task data, and reports them to a single
 * OnTaskDataListener. loadDailyTasks and loadUserGoldStatus submit requests with their own
 * callbacks. claimReward stores an activity id, which onResult passes to onTaskListLoaded when a
 * CheckInParser with flag 51010303 arrives; it then resets the id to 0. A result with flag -65501
 * schedules a daily-task reload 200 ms later. onResume reloads the balance when the cache differs
 * from AppConfig, and reloads tasks once when a recharge or phone-binding flag is found.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.CheckInParser;
import com.galmeto.kkcommon.parser.CheckInRewardParser;
import com.galmeto.kkcommon.parser.GoldCoinParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.ClaimRewardTask;
import com.galmeto.kkcommon.net.task.request.LoadGoldCoinTask;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.server.task.request.CheckInRewardReq;
import com.galmeto.kkcommon.struct.CheckInInfo;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.kkcommon.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户金币状态和任务管理器
 */
public class GoldTaskManager implements ActivityStateListener, Callback2<BaseParser> {

    public interface OnTaskDataListener {

        void onGoldChanged(long userGoldCount);

        void onTaskListLoaded(long activityId, List<TaskInfo> taskInfos, CheckInInfo task27,
                              CheckInInfo task28, long totalGold);

        void onDailyTasksLoaded(List<TaskInfo> dailyTasks, CheckInInfo task27,
                                CheckInInfo task28);
    }

    private Context context;
    private OnTaskDataListener listener;
    /**
     * Id from the latest claimReward; 0 when no claim is waiting.
     */
    private long pendingActivityId = 0;
    private String listenerKey;
    /**
     * Last balance this manager saw; compared with AppConfig on resume.
     */
    private long goldCount;
    private Handler handler;

    public GoldTaskManager(Context context) {
        this.context = context;
        // listenerKey is always null at this point, so each instance registers once.
        if (listenerKey == null) {
            listenerKey = CallbackManager.getInstance().register(this);
        }
    }

    public void setListener(OnTaskDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResume() {
        // A request goes out only on a mismatch; a matching cache skips the network.
        if (goldCount != AppConfig.getInstance().getGoldCoin()) {
            loadUserGoldStatus();
        }

        // Each flag is removed once read, so its reload happens on one resume only. The bind-phone
        // flag is checked only when no recharge flag is present.
        if (KKCommonApplication.getInstance().getExtra("key_from_recharge_page") != null) {
            Boolean fromRecharge = (Boolean) KKCommonApplication.getInstance().removeExtra("key_from_recharge_page");
            if (fromRecharge) {
                loadDailyTasks();
            }
        } else if (KKCommonApplication.getInstance().getExtra("key_from_bind_phone") != null) {
            Boolean fromBind = (Boolean) KKCommonApplication.getInstance().removeExtra("key_from_bind_phone");
            if (fromBind) {
                loadDailyTasks();
            }
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Stops onResult calls through this registration after destroy.
        if (listenerKey != null) {
            CallbackManager.getInstance().unregister(listenerKey);
        }
        if (handler != null) {
            // Drops any delayed reload that is still waiting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onResult(BaseParser object) throws Exception {
        // Both the flag and the parser type must match.
        if (object.getFlag() == 51010303 && object instanceof CheckInParser) {
            if (object.isSuccess() && listener != null) {
                // A task whose id equals a check-in record's id copies its status into that
                // record's signStatus, so listeners read the claim state from the records.
                if (((CheckInParser) object).taskList != null && ((CheckInParser) object).taskList.size() > 0) {
                    for (TaskInfo info : ((CheckInParser) object).taskList) {
                        if (info != null) {
                            if (((CheckInParser) object).checkIn27 != null && ((CheckInParser) object).checkIn27.id == info.id) {
                                ((CheckInParser) object).checkIn27.signStatus = info.status;
                            }
                            if (((CheckInParser) object).checkIn28 != null && ((CheckInParser) object).checkIn28.id == info.id) {
                                ((CheckInParser) object).checkIn28.signStatus = info.status;
                            }
                        }
                    }
                }
                // Reports the stored claim id, which is then cleared.
                listener.onTaskListLoaded(pendingActivityId, ((CheckInParser) object).taskList,
                        ((CheckInParser) object).checkIn27, ((CheckInParser) object).checkIn28,
                        ((CheckInParser) object).goldCoin);
                pendingActivityId = 0;
                // Updates both the local cache and AppConfig, so the next onResume finds no
                // mismatch and makes no request.
                goldCount = ((CheckInParser) object).goldCoin;
                AppConfig.getInstance().setGoldCoin(((CheckInParser) object).goldCoin);
            }
        } else if (object.getFlag() == -65501) {
            // Created lazily on the thread that runs onResult, then reused for later reloads.
            if (handler == null) {
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadDailyTasks();
                }
            }, 200);
        }
    }

    public void loadDailyTasks() {
        // Skipped without a login token, and then the listener is not called.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getToken())) {
            TaskManager.getInstance().submit(
                    new CheckInRewardReq(context, new Callback2<CheckInRewardParser>() {
                        @Override
                        public void onResult(CheckInRewardParser object) throws Exception {
                            if (object.isSuccess() && listener != null) {
                                List<TaskInfo> tasks = new ArrayList<>();
                                if (object.taskList != null && object.taskList.size() > 0) {
                                    for (TaskInfo info : object.taskList) {
                                        // Keeps tasks that are not null, have already started by
                                        // server time, and are not one of the two fixed ids.
                                        if (info != null && info.startTime <= CommonUtils.getServerTime()
                                                && info.id != 10000027L && info.id != 10000028L) {
                                            tasks.add(info);
                                        }
                                    }
                                    // A second pass copies task statuses into the check-in
                                    // records, as onResult does.
                                    for (TaskInfo info : object.taskList) {
                                        if (info != null) {
                                            if (object.checkIn27 != null && object.checkIn27.id == info.id) {
                                                object.checkIn27.signStatus = info.status;
                                            }
                                            if (object.checkIn28 != null && object.checkIn28.id == info.id) {
                                                object.checkIn28.signStatus = info.status;
                                            }
                                        }
                                    }
                                }
                                // Called on every successful reply, with an empty list when no
                                // task passes the filter.
                                listener.onDailyTasksLoaded(tasks, object.checkIn27, object.checkIn28);
                            }
                        }
                    })
            );
        }
    }

    public void claimReward(long id) {
        // Overwrites any id that is still pending.
        pendingActivityId = id;
        TaskManager.getInstance().submit(
                new ClaimRewardTask(context, id)
        );
    }

    public void loadUserGoldStatus() {
        TaskManager.getInstance().submit(
                new LoadGoldCoinTask(context, new Callback2<GoldCoinParser>() {
                    @Override
                    public void onResult(GoldCoinParser object) throws Exception {
                        if (object.isSuccess() && listener != null) {
                            // The listener is notified before the cache and AppConfig are updated.
                            listener.onGoldChanged(object.goldCoin);
                            goldCount = object.goldCoin;
                            AppConfig.getInstance().setGoldCoin(object.goldCoin);
                        }
                    }
                })
        );
    }
}
