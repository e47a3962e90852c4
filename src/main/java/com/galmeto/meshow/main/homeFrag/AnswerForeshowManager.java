/*
 * Manages a preview panel for an upcoming timed event: it fetches the event info, picks a display
 * state (hidden, ended, starting now, live countdown within five minutes, or the scheduled time),
 * and runs a countdown between states. Each requestInfo sends the request and restarts a
 * three-minute Timer that calls requestInfo again, so the next fetch always comes three minutes
 * after the latest one. Responses go through showInfo, which may start a CountDownTimer that
 * switches the text to a live countdown and finally to "start now". Tapping the panel opens the
 * AnswerRoom activity, or sends visitors to login and opens the room in onResume once they are
 * logged in. The host must call onDestroy to stop both timers.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.answer.AnswerRoom;
import com.galmeto.meshow.room.sns.httpparser.AnswerActivityInfoParser;
import com.galmeto.meshow.room.sns.req.GetAnswerActivityInfoReq;
import com.galmeto.meshow.struct.AnswerActivityInfo;
import com.galmeto.pdb.R;

import java.util.Timer;
import java.util.TimerTask;

public class AnswerForeshowManager {

    private static final int REFRESH_TIME = 0x0a;

    private Context context;

    /**
     * Built without a Looper argument, so it is bound to the constructing thread's looper;
     * onDestroy removes all of its pending messages.
     */
    private Handler handler =  new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_TIME:
                    onRefreshMessage();
                    break;
            }
        }
    };

    private View titleView;

    private TextView nextText;

    private TextView timeText;

    private View gapView;

    private View advanceView;

    /**
     * Overwritten by every response passed to showInfo, including null.
     */
    private AnswerActivityInfo activityInfo;

    private Timer refreshTimer;

    /**
     * Holds the last millisUntilFinished from the countdown, and 0 after it finishes.
     */
    private long remainingMillis;

    private CountDownTimer countDownTimer;

    /**
     * Set by onPause and cleared by reset.
     */
    private boolean paused;

    private boolean waitingForLogin;

    public AnswerForeshowManager(Context context, View view) {
        this.context = context;
        this.titleView = view.findViewById(R.id.title);
        this.nextText = (TextView) view.findViewById(R.id.next_text);
        this.timeText = (TextView) view.findViewById(R.id.time);
        this.gapView = view.findViewById(R.id.gap);
        this.advanceView = view.findViewById(R.id.answer_advance);
        this.advanceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onAdvanceClicked();
            }
        });

        // The first fetch starts right away, which also starts the periodic refresh.
        requestInfo();
    }

    private void onAdvanceClicked() {
        // Visitors must log in first. waitingForLogin makes onResume enter the room once the user
        // comes back logged in.
        if (AppSettings.getInstance().isVisitor()) {
            waitingForLogin = true;
            CommonUtils.showLogin(context);
        } else {
            enterAnswerRoom();
        }
    }

    private void enterAnswerRoom() {
        // While playback is going on in the background, a command goes to "BackPlayingMgr" before
        // the room is opened.
        if (AppSettings.getInstance().isBackPlaying()) {
            CallbackManager.getInstance().sendCommand("BackPlayingMgr", new Command() {
                @Override
                public int getCommandType() {
                    return -65463;
                }
            });
        }

        Intent intent = new Intent(context, AnswerRoom.class);
        context.startActivity(intent);

        Analytics.sendEvent(context, "42", "30916");
    }

    private void cancelRefresh(){
        // A cancelled Timer cannot schedule again, so startTimeRefresh always creates a new one.
        if (refreshTimer != null){
            refreshTimer.cancel();
        }
        Logger.log("AnswerForeshowManager", "cancelRefresh");
    }

    private void startTimeRefresh(){
        cancelRefresh();
        refreshTimer = new Timer();
        // The task runs on the Timer's own background thread; because requestInfo calls
        // startTimeRefresh, each run replaces this timer.
        refreshTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                requestInfo();
            }
        }, 180000L, 180000L);
        Logger.log("AnswerForeshowManager", "startTimeRefresh");
    }

    private void requestInfo(){
        Logger.log("AnswerForeshowManager", "requestInfo");
        TaskManager.getInstance().addTask(
                new GetAnswerActivityInfoReq(
                        new Callback2<AnswerActivityInfoParser>() {
                            @Override
                            public void onResult(AnswerActivityInfoParser parser) throws Exception {
                                // A failed response hides the whole panel.
                                if (parser.isSuccess()) {
                                    showInfo(parser.getInfo());
                                } else {
                                    hideAdvance();
                                }
                            }
                        }
                )
        );

        startTimeRefresh();
    }

    private void showInfo(AnswerActivityInfo info) {
        this.activityInfo = info;

        if (this.activityInfo != null) {
            // An isShow of 0 hides the panel; any other value shows it.
            boolean isShow = this.activityInfo.isShow != 0;
            if (!isShow) {
                hideAdvance();
            } else {
                advanceView.setVisibility(View.VISIBLE);
                // The server's time is used when present, and the device clock only when
                // systemTime is 0 or less.
                long now = this.activityInfo.systemTime;
                if (now <= 0) {
                    now = System.currentTimeMillis();
                }

                long next = this.activityInfo.nextTime;

                // For a future start this is next - now, e.g. now 1,000,000 and next 1,240,000
                // give 240,000 ms (4 min), so showNearStart is used.
                long gap = Math.abs(next - now);

                // The order matters: negative means ended, 0 means starting now, a past time means
                // ended, within 300000 ms (5 min) shows a live countdown, and anything later shows
                // the scheduled time with a countdown that switches views at five minutes.
                if (info.nextTime < 0) {
                    showEnded();
                } else if (info.nextTime == 0) {
                    showStartNow();
                } else if (info.nextTime < now) {
                    showEnded();
                } else if (gap <= 300000L) {
                    showNearStart(info, gap);
                } else {
                    nextText.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    gapView.setVisibility(View.GONE);

                    nextText.setText(CommonUtils.getString(R.string.kk_next_game));
                    timeText.setText(CommonUtils.formatNextTime(now, info.nextTime));
                    Logger.log("AnswerForeshowManager", "显示小图 并计时");

                    startCountdown(gap);
                }
            }
        }
    }

    private void hideAdvance() {
        advanceView.setVisibility(View.GONE);
    }

    private void showEnded() {
        timeText.setVisibility(View.GONE);
        nextText.setVisibility(View.VISIBLE);
        nextText.setText(R.string.kk_answer_today_has_end);
        // INVISIBLE keeps the gap view's space in the layout, unlike GONE.
        gapView.setVisibility(View.INVISIBLE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        Logger.log("AnswerForeshowManager", "显示已结束");
    }

    private void showNearStart(AnswerActivityInfo info, long gap) {
        if (info.nextTime == 0) {
            showStartNow();
            Logger.log("AnswerForeshowManager", "显示立即开始");
        } else {
            showStartSoon(gap);
            startCountdown(gap);
            Logger.log("AnswerForeshowManager", "显示5min内计时");
        }
    }

    private void showStartNow() {
        nextText.setText(R.string.kk_immediately_start);
        timeText.setVisibility(View.GONE);
        gapView.setVisibility(View.INVISIBLE);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void showStartSoon(long gap) {
        nextText.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.VISIBLE);
        gapView.setVisibility(View.GONE);

        nextText.setText(R.string.kk_come_start);
        timeText.setText(CommonUtils.formatCountdown(gap));
    }

    private void startCountdown(long gap) {
        // A gap of 0 or less starts nothing and leaves any existing countdown running.
        if (gap > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            // Ticks every 1000 ms, but the text changes only once 300000 ms or less remain; a
            // 10-minute gap shows the scheduled time for about five minutes, then the live
            // countdown.
            countDownTimer = new CountDownTimer(gap, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    remainingMillis = millisUntilFinished;
                    if (millisUntilFinished <= 300000L) {
                        showStartSoon(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    showStartNow();
                    remainingMillis = 0;
                }
            };

            countDownTimer.start();
        }
    }

    private void onRefreshMessage(){

    }

    /**
     * Clearing waitingForLogin drops any pending room entry after login.
     */
    public void reset() {
        waitingForLogin = false;
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    /**
     * Stops handler messages, the countdown and the periodic refresh, so no timer calls
     * requestInfo after this.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        cancelRefresh();
    }

    public void onResume() {
        // The flag is cleared first, so the room is entered only once per login attempt. The
        // visitor status is checked again here, so the room opens only after a login.
        if (waitingForLogin) {
            waitingForLogin = false;
            if (!AppSettings.getInstance().isVisitor()) {
                enterAnswerRoom();
            }
        }
    }

    /**
     * Also restarts the three-minute refresh wait, because requestInfo reschedules the Timer.
     */
    public void refresh() {
        requestInfo();
    }

    /** Same as refresh: the preview is asked for again (after a login). */
    public void reload() {
        refresh();
    }
}
