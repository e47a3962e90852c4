/*
 * Drives the gold task badge in the room. It shows a countdown until the current stage's required
 * time has passed, then the coin amount with a receive prompt, and a tap sends the receive
 * request. Stage rules arrive through setStageList and the user's progress through
 * setTaskViewInfo, both posted to the shared handler; whichever arrives second matches the
 * progress's stageId to a rule and redraws. updateView decides visibility from the show, mic and
 * PK flags, and the countdown reschedules itself on the handler.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.util.List;

public class GoldTaskCountManager {

    private Context context;
    private GoldTaskManager.ShowListener receiveListener;
    private RankFetcher rankFetcher;
    private Handler handler;
    private View rootView;

    private View goldTaskLayout;
    private TextView moneyText;
    private TextView countText;
    private ImageView receiveGoldAnim;
    private AnimationSet showContentAnim;
    private Runnable cancelCountdown;

    private StageInfo taskViewInfo;
    /**
     * Rule from stageList whose stageId matches taskViewInfo; null when either is missing or no
     * rule matches.
     */
    private ViewRuleInfo currentStage;
    private List<ViewRuleInfo> stageList;
    private boolean isShow;
    private boolean isOnMic;
    private boolean isPk;
    /**
     * True from a receive tap until a result arrives or the view is redrawn or reset; while set,
     * taps are ignored.
     */
    private boolean isCoinReceiving;

    public GoldTaskCountManager(Context context, RankFetcher rankFetcher, View rootView, Handler handler, GoldTaskManager.ShowListener receiveListener) {
        this.context = context;
        this.rankFetcher = rankFetcher;
        this.rootView = rootView;
        this.handler = handler;
        this.receiveListener = receiveListener;
        findViews();
    }

    private void findViews() {
        goldTaskLayout = rootView.findViewById(R.id.gold_task_count_ly);
        // Everything below is wired only when the badge layout exists; without it the view fields
        // stay null and updateView and setTagVisible do nothing.
        if (goldTaskLayout != null) {
            receiveGoldAnim =(ImageView) rootView.findViewById(R.id.gold_task_received_anim);
            moneyText = (TextView) goldTaskLayout.findViewById(R.id.gold_money_txt);
            countText = (TextView) goldTaskLayout.findViewById(R.id.gold_count_txt);

            // Each tick adds one second to passedTime and redraws, and the redraw posts the next
            // tick while time remains. For example, with needTime 300 and passedTime 295 the badge
            // shows five seconds left, and five ticks later it shows the money and stops ticking.
            cancelCountdown = new Runnable() {
                @Override
                public void run() {
                    if (taskViewInfo != null && currentStage != null) {
                        taskViewInfo.passedTime++;
                        updateCountView();
                    }
                }
            };

            // The coin image slides up 76dp while fading to 0.2 alpha over 350 ms, and it is
            // visible only while this runs.
            TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, -CommonUtils.dp2px(context, 76.0f));
            translateAnim.setDuration(350);
            AlphaAnimation alphaAnim = new AlphaAnimation(1f, 0.2f);
            alphaAnim.setDuration(350);
            showContentAnim = new AnimationSet(true);
            showContentAnim.addAnimation(translateAnim);
            showContentAnim.addAnimation(alphaAnim);
            showContentAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (receiveGoldAnim != null) {
                        receiveGoldAnim.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (receiveGoldAnim != null) {
                        receiveGoldAnim.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            goldTaskLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The order matters. A pending receive blocks the tap first, then a visitor is
                    // sent to login, and then missing progress ignores the tap.
                    if (isCoinReceiving) {
                        Logger.log("GoldTaskCountManager", "onButtonClick : isCoinReceiving");
                        return;
                    }
                    if (checkLogin(true)) {
                        Analytics.onEvent(context, "42", "4221");
                        return;
                    }
                    if (taskViewInfo == null) {
                        return;
                    }

                    // A visible money text means the stage time is complete, so the tap claims the
                    // coins with the progress's stage id and time. Otherwise the tap opens the
                    // gold task popup.
                    if (moneyText.getVisibility() == View.VISIBLE) {
                        receiveGoldAnim.startAnimation(showContentAnim);
                        isCoinReceiving = true;
                        requestReceiveGold(rankFetcher, taskViewInfo.stageId, taskViewInfo.time);
                        Analytics.onEvent(context, "42", "4220");

                    } else {
                        if (receiveListener != null) {
                            receiveListener.show();
                            Analytics.onEvent(context, "42", "4219");
                        }
                    }
                }
            });
        }
    }

    private void updateView() {
        if (goldTaskLayout != null) {
            Logger.log("GoldTaskCountManager", "updateView : isShow=" + isShow + ", isOnMic=" + isOnMic + ", isPk=" + isPk);

            // The badge is hidden when not shown, on mic, in PK, before rules arrive, or when a
            // logged-in user has no progress yet. A visitor with no progress still sees it.
            boolean hiddenTag = !isShow || isOnMic || isPk || stageList == null || (taskViewInfo == null && !checkLogin(false));
            // The countdown path needs state 1 and does not look at the mic or PK flags, so the
            // tick keeps running while the badge is hidden.
            boolean showCount = isShow && taskViewInfo != null && currentStage != null && taskViewInfo.state == 1;

            setTagVisible(hiddenTag ? View.GONE : View.VISIBLE);
            // Every redraw clears the pending-receive flag, so a refresh re-enables taps even if
            // no result came.
            isCoinReceiving = false;
            if (showCount) {
                updateCountView();
            } else {
                stopCountdown();
                if (!hiddenTag) {
                    // checkLogin(false) is true for a visitor or a missing account. Visitors get
                    // the receive prompt, while logged-in users without a countdown see no text.
                    if (checkLogin(false)) {
                        moneyText.setVisibility(View.GONE);
                        countText.setVisibility(View.VISIBLE);
                        countText.setText(R.string.kk_gold_task_can_receive);
                        countText.setBackgroundResource(R.drawable.kk_gold_task_receive_bg_shape_n);
                    } else {
                        moneyText.setVisibility(View.GONE);
                        countText.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void updateCountView() {
        // Only showCountdown posts the next tick, so reaching needTime ends the countdown.
        if (currentStage.needTime <= taskViewInfo.passedTime) {
            moneyText.setVisibility(View.VISIBLE);
            moneyText.setText("" + currentStage.money);
            countText.setVisibility(View.VISIBLE);
            countText.setText(R.string.kk_gold_task_can_receive);
            countText.setBackgroundResource(R.drawable.kk_gold_task_receive_bg_shape_n);
        } else {
            moneyText.setVisibility(View.GONE);
            showCountdown();
        }
    }

    public void reset() {
        setTagVisible(View.GONE);
        if (handler != null) {
            // This removes every pending callback and message on the handler, including queued
            // setter posts, not only the tick.
            handler.removeCallbacksAndMessages(null);
        }
        if (showContentAnim != null) {
            showContentAnim.cancel();
        }
        isOnMic = false;
        isPk = false;
        isShow = false;
        isCoinReceiving = false;
        stageList = null;
        currentStage = null;
        taskViewInfo = null;
    }

    private void showCountdown() {
        countText.setVisibility(View.VISIBLE);
        // Remaining seconds are turned into milliseconds for the formatter. Removing the tick
        // before posting keeps at most one tick pending.
        countText.setText(CommonUtils.formatCountdown((currentStage.needTime - taskViewInfo.passedTime) * 1000L));
        countText.setBackgroundResource(R.drawable.kk_gold_task_count_bg_shape_n);
        if (handler != null) {
            handler.removeCallbacks(cancelCountdown);
            handler.postDelayed(cancelCountdown, 990);
        }
    }

    private void stopCountdown() {
        if (handler != null && cancelCountdown != null) {
            handler.removeCallbacks(cancelCountdown);
        }
    }

    public void setOnMic(boolean onMic) {
        this.isOnMic = onMic;
        updateView();
    }

    public void setShow(boolean show) {
        this.isShow = show;
        if (isShow) {
            if (stageList == null) {
                requestGoldState(rankFetcher);
            }
            // Visitors have no progress to fetch, so they redraw at once. Logged-in users request
            // progress and redraw when setTaskViewInfo delivers it.
            if (checkLogin(false)) {
                updateView();
            } else {
                requestStageInfo(rankFetcher);
            }
        } else {
            updateView();
        }
    }

    public void onResume() {

    }

    public void clearState() {
        if (handler != null) {
            // This runs on the handler after anything queued earlier. It drops progress and stage,
            // so the badge falls back to the non-countdown state until new progress arrives.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    taskViewInfo = null;
                    currentStage = null;
                    updateView();
                }
            });
        }
    }

    public void refreshIfShown() {
        if (isShow) {
            if (stageList == null) {
                requestGoldState(rankFetcher);
            }
            if (!checkLogin(false)) {
                requestStageInfo(rankFetcher);
            }
        }
    }

    public void setStageList(final List<ViewRuleInfo> list) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    stageList = list;
                    // Visitors never receive progress, so they redraw as soon as rules arrive.
                    // Logged-in users redraw here only if progress is already stored.
                    if (taskViewInfo != null || checkLogin(false)) {
                        currentStage = taskViewInfo == null ? null : findStage(taskViewInfo.stageId);
                        updateView();
                    }
                }
            });
        }
    }

    public void setTaskViewInfo(final StageInfo info) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    taskViewInfo = info;
                    if (taskViewInfo != null) {
                        Logger.log("GoldTaskCountManager", "onGoldTaskViewInfo : stageId=" + taskViewInfo.stageId + ", time=" + taskViewInfo.time + ", state=" + taskViewInfo.state);
                    }
                    // Without rules the progress is only stored, and setStageList does the match
                    // and redraw later.
                    if (stageList != null) {
                        currentStage = taskViewInfo == null ? null : findStage(taskViewInfo.stageId);
                        updateView();
                    }
                }
            });
        }
    }

    public void onReceiveResult(final ViewRuleInfo rule, final int result) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The flag clears for every result code, including codes that show no toast.
                    isCoinReceiving = false;

                    switch (result) {
                        case 0:
                            if (rule != null && rule.money > 0) {
                                // The toast shows money times multiple, so 10 and 2 give 20.
                                // Hiding the money text makes the next tap open the popup instead
                                // of claiming again.
                                CommonUtils.showToast(context, context.getString(R.string.kk_gold_task_receive_success, rule.money * rule.multiple));
                                moneyText.setVisibility(View.GONE);
                            }
                            break;
                        case 101:
                            CommonUtils.showToast(context, R.string.kk_gold_task_receive_fail_1);
                            break;
                        case 102:
                            CommonUtils.showToast(context, R.string.kk_gold_task_receive_fail_2);
                            break;
                        case 103:
                            CommonUtils.showToast(context, R.string.kk_gold_task_receive_fail_3);
                            break;
                    }
                }
            });
        }
    }

    /**
     * Returns the first rule with that stageId. It returns null when there is no list or no match,
     * which turns off the countdown path.
     */
    private ViewRuleInfo findStage(int stageId) {
        if (stageList != null) {
            for (ViewRuleInfo rule : stageList) {
                if (rule.stageId == stageId) {
                    return rule;
                }
            }
        }
        return null;
    }

    private final void requestStageInfo(RankFetcher rankFetcher) {
        if (rankFetcher != null && !checkLogin(false)) {
            rankFetcher.sendMessage(MsgBuilder.gameStopMsg());
        }
    }

    private final void requestGoldState(RankFetcher rankFetcher) {
        if (rankFetcher != null) {
            rankFetcher.sendMessage(MsgBuilder.gameStartMsg());
        }
    }

    private final void requestReceiveGold(RankFetcher rankFetcher, int stageId, int time) {
        if (rankFetcher != null) {
            rankFetcher.sendMessage(MsgBuilder.gameStageMsg(stageId, time));
        }
    }

    // tag 的第 0 位表示金币任务可见, tag 为 3 时布局才显示
    private void setTagVisible(int visible) {
        if (goldTaskLayout != null) {
            if (visible == View.VISIBLE) {
                // The tag must already hold an Integer. For example, tag 2 becomes 3 and the
                // layout shows, while tag 0 becomes 1 and the layout stays gone.
                goldTaskLayout.setTag((Integer) goldTaskLayout.getTag() | 1);
            } else {
                goldTaskLayout.setTag((Integer) goldTaskLayout.getTag() & ~1);
            }
            goldTaskLayout.setVisibility((Integer) goldTaskLayout.getTag() == 3 ? visible: View.GONE);
        }
    }

    private boolean checkLogin(boolean doLogin) {
        // Returns true for a visitor or a missing account; with doLogin it also asks rankFetcher
        // to start login.
        if (AppSettings.getInstance().isVisitor() || AppSettings.getInstance().getAccount() == null) {
            if (doLogin && rankFetcher != null) {
                rankFetcher.requestLogin();
            }
            return true;
        }
        return false;
    }

    public void release() {
        // With the handler nulled, later setter calls post nothing.
        reset();
        handler = null;
        context = null;
    }

}
