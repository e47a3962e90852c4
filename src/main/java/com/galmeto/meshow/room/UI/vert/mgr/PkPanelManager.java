/*
 * Drives the panel for a two-player PK in a live room: it places both players and their score
 * bars, runs the match and punishment countdowns, plays the start and result animations, and turns
 * gift-icon taps into gift sends. Server callbacks such as onPkInfo, onScoreUpdate, onPunishStart
 * and onPkResultEnd become view work on mainHandler, with updatePkInfo as the central redraw. The
 * counter activeStateCount decides panel visibility: showStartAnim shows only above zero and
 * resetPkState hides only at or below zero. Work that needs roomInfo, pkInfo or a size pass waits
 * in PendingTask fields until onRoomInfo, updatePkInfo or onSizeChanged replays it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.net.socket.message.PkScoreInfo;
import com.galmeto.kkcommon.net.socket.message.PkUserGiftInfo;
import com.galmeto.kkcommon.room.PkRankFetcher;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.chat.text.NameFormatter;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.PkGiftRecord;
import com.galmeto.kkcommon.struct.PkRankChange;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.SimpleAnimatorListener;
import com.galmeto.kkcommon.widget.StrokeTextView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.view.PkStarUpAnimation;
import com.galmeto.meshow.push.popup.PkRankPopup;
import com.galmeto.meshow.room.poplayout.PkResultPopup;
import com.galmeto.meshow.room.util.Rotate3dAnimation;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Several interface callbacks below have empty bodies and leave the panel untouched; the PK-state,
 * message and lifecycle callbacks with bodies are what move the panel between its phases.
 */
public class PkPanelManager extends BaseRoomManager implements BaseActivity.KeyboardStateListener, RoomListener.PopupCallback, RoomListener.LifecycleListener, RoomListener.PkStateListener, RoomListener.MessageListener, RoomListener.PageListener {

    protected Context context;

    protected View rootView;
    /**
     * 房间号
     */
    private long roomId;
    /**
     * pk 主播房间信息
     */
    protected RoomInfo roomInfo;
    /**
     * Minimum bar width in dp before digits are counted: updateScoreBars adds 7 dp per whole power
     * of ten of a score, so a score of 300 gets 43 + 2 * 7 = 57 dp.
     */
    private static int textBaseSize = 43;

    /**
     * 全屏
     */
    private boolean isFullScreen = false;
    /**
     * 正在pk
     */
    protected boolean pkActive = false;
    /**
     * Created in the constructor with new Handler(), so it posts to the looper of the constructing
     * thread; redraws, result animations and delayed steps go through it, and endPk and the
     * teardown methods drop all its pending messages at once.
     */
    protected Handler mainHandler = null;
    /**
     * Counts reasons for the panel to be visible. Raised by onRoomEnter, onKeyboardHide and
     * updatePkInfo when leftTime is zero or positive; lowered by the keyboard showing,
     * onPkResultEnd and the end of a punishment countdown; forced to zero by onPkInfo and every
     * teardown. A count of 1 dropping to 0 hides the panel, while 2 dropping to 1 leaves it up.
     */
    private AtomicInteger activeStateCount = new AtomicInteger(0);
    /** The keyboard holds one unit of activeStateCount while it is up. */
    private boolean keyboardShown;
    /**
     * 正式开始 pk 时为 true
     */
    private boolean pkStarted = false;

    /* view definitions */
    private TextView topRightName, topAttention;
    private RelativeLayout topBar;
    private RelativeLayout pkLine, pkRoot;
    private RelativeLayout leftGiftIcon, rightGiftIcon;
    private ImageView leftGiftImg, rightGiftImg;
    private RelativeLayout leftLine, rightLine, progressLine;
    private TextView leftNum, rightNum, centerLine;
    private ImageView leftWhiteLineImg, rightWhiteLineImg;
    private CountdownController pkCountDownView;
    private TextView leftName, rightName, leftPunishment, rightPunishment, pkTime;
    private RelativeLayout pkResultRoot;
    private View pkResultAnimRoot;
    private RelativeLayout leftResultMask, leftResultWin, rightResultMask, rightResultWin, countDownRoot;
    private ImageView leftResultWinBg, rightResultWinBg;
    private ImageView leftResultWinImg, rightResultWinImg, resultADraw;
    private View leftWinImg, rightWinImg;
    private ImageView leftRankDanImg, rightRankDanImg;
    private RelativeLayout pkRankScoreRl;
    private PkStarUpAnimation pkStarAnimation;//星星动画

    //ui cache
    private RelativeLayout.LayoutParams leftLineParams;
    private RelativeLayout.LayoutParams rightLineParams;
    private LinearLayout.LayoutParams leftWhiteLineParams;
    private LinearLayout.LayoutParams rightWhiteLineParams;

    /**
     * Which ComboItem sits on which side is chosen in updatePkInfo; score, rankDan and giftRecords
     * on these objects are then updated in place by later messages.
     */
    private ComboItem leftPlayer;
    private ComboItem rightPlayer;
    private ComboInfo pkInfo;
    /**
     * Gift-record, punishment-start and result-end messages are dropped when their pkId differs
     * from this one.
     */
    private long pkId;
    /**
     * Pixel width shared by the two score bars, recomputed on every updateScoreBars.
     */
    private int totalBarWidth;

    protected RankFetcher roomController;
    private PkResultPopup.Builder rankPopupView;
    private PkRankPopup rankPopup;
    /**
     * 房间内礼物监听
     */
    protected RoomCallbacks.GiftPanelListener pkActionListener;
    /**
     * Resolved from GiftManager in updatePkInfo; the icon click handlers need a positive gift id
     * before sending.
     */
    private Gift leftGift;
    private Gift rightGift;

    private AnimationDrawable resultAnimDrawable;
    private AnimationDrawable winAnimDrawable;

    //欢乐pk开始动画
    protected View happyPkView;
    private View happyPkStartAnimLy;
    private View happyPkStartLeftUser, happyPkStartRightUser;
    private View centerIcon;
    private ImageView leftHead, rightHead;
    private TextView leftHappyName, rightHappyName;
    private AnimationSet leftUserSlideSet;
    private AnimationSet rightUserSlideSet;
    private AnimationSet centerScaleSet;
    /**
     * Built in inflateStartViews and posted one second after the side slides start, so the centre
     * icon comes in after the users.
     */
    private Runnable centerAnimRunnable;
    /**
     * At most one timer runs: each of the three places that builds one cancels and drops the
     * previous timer first, whether it counts match time or punishment time.
     */
    private CountDownTimer countDownTimer;

    private Dialog payDialog;
    private View payDialogView;
    /**
     * pendingStartAction waits for the next onSizeChanged, pendingMsgAction for the next
     * updatePkInfo and pendingInitAction for onRoomInfo; each holds only the latest task, so an
     * earlier one is overwritten.
     */
    private PendingTask pendingStartAction;
    private PendingTask pendingMsgAction;
    private PendingTask pendingInitAction;

    /**
     * 4:3布局中pk标题上移
     */
    private int centerTopMargin;

    /**
     * Fields are assigned before initViews because the countdown controller, the click handlers
     * and resetPkState read context, roomId and pkActionListener. The margin assumes a 4:3 video
     * three quarters of the screen width tall: at 1080 px wide and 3 px per dp it is 249 + 810 -
     * 330 = 729 px.
     */
    public PkPanelManager(Context context, View rootView, long roomId, RoomCallbacks.GiftPanelListener pkActionListener, RankFetcher controller) {
        this.context = context;
        this.rootView = rootView;
        this.roomId = roomId;
        this.pkActionListener = pkActionListener;
        this.roomController = controller;
        mainHandler = new Handler();
        initViews(rootView);
        centerTopMargin = CommonUtils.dp2px(83.0F) + Global.screenWidth * 3 / 4 - CommonUtils.dp2px(110.0F);
    }

    /**
     * Looks up every PK view once, wires the click handlers and then hides the panel.
     * countDownListener, declared near the end of the class, is already set here because field
     * initializers run before the constructor body.
     */
    private void initViews(View rootView) {
        pkCountDownView = new CountdownController(context, rootView.findViewById(R.id.pk_count_down_layout),
                (ImageView) rootView.findViewById(R.id.pk_start_live_anim_view), countDownListener, 10);//pk倒计时
        pkRoot = (RelativeLayout) rootView.findViewById(R.id.pk_root);//pk数据全部装载
        pkRankScoreRl = (RelativeLayout) rootView.findViewById(R.id.pk_rank_score_rl);
        leftRankDanImg = (ImageView) rootView.findViewById(R.id.left_pk_rank_dan_img);
        rightRankDanImg = (ImageView) rootView.findViewById(R.id.right_pk_rank_dan_img);
        pkLine = (RelativeLayout) rootView.findViewById(R.id.pk_line);//递进条、主播昵称、pk持续时间
        topBar = (RelativeLayout) rootView.findViewById(R.id.top_rl);
        topRightName = (TextView) rootView.findViewById(R.id.top_right_name);
        topAttention = (TextView) rootView.findViewById(R.id.top_attention);
        countDownRoot = (RelativeLayout) rootView.findViewById(R.id.pk_count_down_root);//倒计时
        leftGiftIcon = (RelativeLayout) rootView.findViewById(R.id.pk_left_gift_icon);//左主播礼物
        leftGiftImg = (ImageView) rootView.findViewById(R.id.pk_left_gift_img);//左主播礼物动画
        rightGiftIcon = (RelativeLayout) rootView.findViewById(R.id.pk_right_gift_icon);//右主播礼物
        rightGiftImg = (ImageView) rootView.findViewById(R.id.pk_right_gift_img);//右主播礼物动画
        leftLine = (RelativeLayout) rootView.findViewById(R.id.pk_left_line);//左主播进度条
        progressLine = (RelativeLayout) rootView.findViewById(R.id.progress_line);
        leftNum = (TextView) rootView.findViewById(R.id.pk_left_num);//左主播气势值
        leftWhiteLineImg = (ImageView) rootView.findViewById(R.id.pk_left_white_line_img);
        rightLine = (RelativeLayout) rootView.findViewById(R.id.pk_right_line);//右主播进度条
        rightNum = (TextView) rootView.findViewById(R.id.pk_right_num);//右主播气势值
        rightWhiteLineImg = (ImageView) rootView.findViewById(R.id.pk_right_white_line_img);//中间白线
        centerLine = (TextView) rootView.findViewById(R.id.pk_center_line);//VS
        leftName = (TextView) rootView.findViewById(R.id.left_name);//左主播名字
        pkTime = (TextView) rootView.findViewById(R.id.pk_time);//pk时间
        rightName = (TextView) rootView.findViewById(R.id.right_name);//右主播名字
        leftPunishment = (TextView) rootView.findViewById(R.id.left_punishment);//左主播惩罚
        rightPunishment = (TextView) rootView.findViewById(R.id.right_punishment);//右主播惩罚
        pkResultRoot = (RelativeLayout) rootView.findViewById(R.id.pk_result_root);
        pkResultAnimRoot = rootView.findViewById(R.id.pk_result_anim_root);
        leftResultMask = (RelativeLayout) rootView.findViewById(R.id.left_result_mask);
        leftResultWin = (RelativeLayout) rootView.findViewById(R.id.left_result_win);
        rightResultMask = (RelativeLayout) rootView.findViewById(R.id.right_result_mask);
        rightResultWin = (RelativeLayout) rootView.findViewById(R.id.right_result_win);
        resultADraw = (ImageView) rootView.findViewById(R.id.result_a_draw);
        leftWinImg = rootView.findViewById(R.id.left_win_img);
        rightWinImg = rootView.findViewById(R.id.right_win_img);
        leftResultWinBg = (ImageView) rootView.findViewById(R.id.left_result_win_bg);
        leftResultWinImg = (ImageView) rootView.findViewById(R.id.left_result_win_img);
        rightResultWinBg = (ImageView) rootView.findViewById(R.id.right_result_win_bg);
        rightResultWinImg = (ImageView) rootView.findViewById(R.id.right_result_win_img);
        pkStarAnimation = (PkStarUpAnimation) rootView.findViewById(R.id.pk_star_animation_view);

        // Name and follow taps in the top bar act on rightPlayer and do nothing until sides have
        // been assigned.
        topRightName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightPlayer != null && pkActionListener != null) {
                    pkActionListener.onNameClick(rightPlayer.userId);
                }
            }
        });
        topAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightPlayer != null && pkActionListener != null) {
                    pkActionListener.onAttentionClick(rightPlayer.userId);
                }
            }
        });
        // The rank popup is created on the first tap and reused; urlPrefix is copied only at
        // creation, while both players are reassigned and refreshed on every tap. The analytics
        // event is sent only when a listener is present.
        progressLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rankPopup == null) {
                    rankPopup = new PkRankPopup(context, roomId, pkActionListener);
                    if (pkInfo != null) {
                        rankPopup.setUrlPrefix(pkInfo.urlPrefix);
                    }
                }
                rankPopup.setLeftPlayer(leftPlayer);
                rankPopup.setRightPlayer(rightPlayer);
                rankPopup.prepare();
                rankPopup.refresh();
                rankPopup.setAnimationStyle(R.style.AnimationRightFade);
                rankPopup.show(rootView);
                rankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (pkActionListener != null) {
                            pkActionListener.onRankPopupDismissed();
                        }
                    }
                });
                if (pkActionListener != null) {
                    pkActionListener.onRankPopupShown();
                    Analytics.sendEvent("300", "30031", roomId, null);
                }

            }
        });

        // A gift tap is ignored while the listener reports isBlocked, or until both a positive
        // gift id and a positive user id are known. AppConfig decides whether the confirmation
        // dialog comes first; its first button turns that setting off.
        leftGiftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pkActionListener != null && pkActionListener.isBlocked()) {
                    return;
                }
                if (leftGift != null && leftGift.getId() > 0 && leftPlayer != null && leftPlayer.userId > 0) {
                    if (AppConfig.getInstance().isPkPayConfirmEnabled()) {
                        showPayDialog(leftGift, leftPlayer);
                    } else {
                        payForGift(leftGift, leftPlayer);
                    }
                }
            }
        });
        rightGiftIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pkActionListener != null && pkActionListener.isBlocked()) {
                    return;
                }
                if (rightGift != null && rightGift.getId() > 0 && rightPlayer != null && rightPlayer.userId > 0) {
                    if (AppConfig.getInstance().isPkPayConfirmEnabled()) {
                        showPayDialog(rightGift, rightPlayer);
                    } else {
                        payForGift(rightGift, rightPlayer);
                    }
                }
            }
        });

        // These casts require the bars to sit in a RelativeLayout and the white lines in a
        // LinearLayout. The counter starts at zero, so resetPkState hides the panel.
        leftLineParams = (RelativeLayout.LayoutParams) leftLine.getLayoutParams();
        rightLineParams = (RelativeLayout.LayoutParams) rightLine.getLayoutParams();
        leftWhiteLineParams = (LinearLayout.LayoutParams) leftWhiteLineImg.getLayoutParams();
        rightWhiteLineParams = (LinearLayout.LayoutParams) rightWhiteLineImg.getLayoutParams();
        activeStateCount.set(0);
        resetPkState();
    }

    public boolean isPkActive() {
        return pkActive;
    }

    /**
     * Shows the panel only while activeStateCount is above zero. In a 4:3 layout it acts at once;
     * otherwise the work is stored and runs on the next onSizeChanged. With animate the full start
     * banner plays, without it the banner and centre icon appear in their resting state; both only
     * when pkStarted is true, while pkRoot and onPkViewShown happen either way.
     */
    private void showStartAnim(final boolean animate) {

        runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (activeStateCount.get() > 0) {
                    if (isFourThreeLayout()) {
                        pkRoot.setVisibility(View.VISIBLE);
                        // In 4:3 the start banner is shown only once the PK has formally started.
                        // The deferred path below checks pkStarted in the same way.
                        if (pkStarted) {
                            if (animate) {
                                setStartPanelVisible(true);
                            } else {
                                happyPkStartAnimLy.setVisibility(View.VISIBLE);
                                centerIcon.setVisibility(View.VISIBLE);
                                refreshCenterIconMargin();
                            }
                        }
                        if (null != pkActionListener) {
                            pkActionListener.onPkViewShown();
                        }
                    } else {
                        // A later call replaces any stored task, so only the most recent request
                        // is replayed.
                        pendingStartAction = new PendingTask() {
                            @Override
                            public void execute() {
                                pkRoot.setVisibility(View.VISIBLE);
                                if (pkStarted && animate) {
                                    setStartPanelVisible(true);
                                } else if (pkStarted) {
                                    happyPkStartAnimLy.setVisibility(View.VISIBLE);
                                    centerIcon.setVisibility(View.VISIBLE);
                                    refreshCenterIconMargin();
                                }
                                if (null != pkActionListener) {
                                    pkActionListener.onPkViewShown();
                                }
                            }
                        };
                    }
                }
            }
        });
    }

    /**
     * Hides the result overlay, the last-seconds countdown and both punishment texts; called
     * whenever a phase starts over.
     */
    private void hideResultViews() {
        pkResultRoot.setVisibility(View.GONE);
        pkResultAnimRoot.setVisibility(View.GONE);
        countDownRoot.setVisibility(View.GONE);
        leftPunishment.setVisibility(View.GONE);
        rightPunishment.setVisibility(View.GONE);
    }

    /**
     * Hides only when activeStateCount is at or below zero, so a call while another reason still
     * holds the panel does nothing. It also drops any stored start task, hides the start banner,
     * which inflates the start views on first use, and switches a PkRankFetcher controller out of
     * PK mode.
     */
    private void resetPkState() {
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (activeStateCount.get() <= 0) {
                    pendingStartAction = null;
                    if (pkRoot != null) {
                        pkRoot.setVisibility(View.GONE);
                    }
                    setStartPanelVisible(false);
                    if (null != pkActionListener) {
                        pkActionListener.onPkViewHidden();
                    }
                    if (roomController != null && roomController instanceof PkRankFetcher) {
                        ((PkRankFetcher) roomController).setPkMode(false);
                    }
                }
            }
        });
    }

    /**
     * The flag and onPkEnd come before the UI work so listeners see the end at once. The runnable
     * zeroes the counter so resetPkState will hide, then drops every pending handler message,
     * including delayed result and centre-icon steps, and cancels the timer and popup.
     */
    public void endPk() {
        pkActive = false;
        if (pkActionListener != null) {
            pkActionListener.onPkEnd(pkInfo);
        }
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                activeStateCount.set(0);
                resetPkState();
                if (mainHandler != null) {
                    mainHandler.removeCallbacksAndMessages(null);
                }
                pkInfo = null;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (rankPopup != null) {
                    dismissRankPopup();
                    rankPopup = null;
                }
                if (pendingInitAction != null) {
                    pendingInitAction = null;
                }
            }
        });
    }

    /**
     * 欢乐pk开始动画
     *
     * @param visible
     */
    public void setStartPanelVisible(boolean visible) {
        // Inflation on first use lets hiding work even before any banner was shown.
        if (happyPkView == null) {
            inflateStartViews();
        }
        // Avatars load from pkInfo.urlPrefix plus the avatar path; an empty avatar or nickname
        // keeps whatever the view showed before.
        if (leftPlayer != null && pkInfo != null) {
            if (!TextUtils.isEmpty(leftPlayer.avatar)) {
                Glide.with(context.getApplicationContext())
                        .load(pkInfo.urlPrefix + leftPlayer.avatar)
                        .asBitmap()
                        .into(leftHead);
            }
            if (!TextUtils.isEmpty(leftPlayer.nickname)) {
                leftHappyName.setText(leftPlayer.nickname);
            }
        }

        if (rightPlayer != null && pkInfo != null) {
            if (!TextUtils.isEmpty(rightPlayer.avatar)) {
                Glide.with(context.getApplicationContext())
                        .load(pkInfo.urlPrefix + rightPlayer.avatar)
                        .asBitmap()
                        .into(rightHead);
            }
            if (!TextUtils.isEmpty(rightPlayer.nickname)) {
                rightHappyName.setText(rightPlayer.nickname);
            }
        }
        happyPkStartAnimLy.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The centre icon is made visible only so its margin can be set, then hidden until
        // centerAnimRunnable runs one second later; the earlier post is removed first so repeated
        // calls do not stack two centre animations.
        if (visible) {
            centerIcon.setVisibility(View.VISIBLE);
            refreshTopMargins();
            centerIcon.clearAnimation();
            centerIcon.setVisibility(View.GONE);
            happyPkStartLeftUser.startAnimation(leftUserSlideSet);
            happyPkStartRightUser.startAnimation(rightUserSlideSet);
            mainHandler.removeCallbacks(centerAnimRunnable);
            mainHandler.postDelayed(centerAnimRunnable, 1000);
        } else {
            // Cancelling the sets stops the slides and the centre icon's scale-and-turn when the
            // banner is hidden.
            leftUserSlideSet.cancel();
            rightUserSlideSet.cancel();
            centerScaleSet.cancel();
        }
    }

    /**
     * Applies centerTopMargin to both sliding users and the centre icon; views not yet inflated
     * are skipped.
     */
    private void refreshTopMargins() {
        if (happyPkStartLeftUser != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) happyPkStartLeftUser.getLayoutParams();
            params.topMargin = centerTopMargin;
            happyPkStartLeftUser.setLayoutParams(params);
        }
        if (happyPkStartRightUser != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) happyPkStartRightUser.getLayoutParams();
            params.topMargin = centerTopMargin;
            happyPkStartRightUser.setLayoutParams(params);
        }
        refreshCenterIconMargin();
    }

    private void refreshCenterIconMargin() {
        if (centerIcon != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) centerIcon.getLayoutParams();
            params.topMargin = centerTopMargin;
            centerIcon.setLayoutParams(params);
        }
    }

    /**
     * Inflates the ViewStub once and builds the three animation sets that setStartPanelVisible
     * replays.
     */
    protected void inflateStartViews() {
        if (happyPkView == null) {
            happyPkView = ((ViewStub) rootView.findViewById(R.id.happy_pk_ly)).inflate();
            happyPkStartAnimLy = happyPkView.findViewById(R.id.happy_pk_start_anim_ly);
            happyPkStartLeftUser = happyPkView.findViewById(R.id.happy_pk_start_left_user);
            happyPkStartRightUser = happyPkView.findViewById(R.id.happy_pk_start_right_user);
            centerIcon = happyPkView.findViewById(R.id.center_icon);
            leftHead = (ImageView) happyPkView.findViewById(R.id.left_head);
            rightHead = (ImageView) happyPkView.findViewById(R.id.right_head);
            leftHappyName = (TextView) happyPkView.findViewById(R.id.left_name);
            rightHappyName = (TextView) happyPkView.findViewById(R.id.right_name);

            // Translations in one set add up: +184 dp over the first 250 ms, -46 dp over the next
            // 250 ms, resting at +138 dp until 3000 ms, then -138 dp back, 0 dp in total. The
            // right side mirrors this with opposite signs.
            TranslateAnimation leftUserSlideAnimation1 = new TranslateAnimation(
                    0, CommonUtils.dip2px(context, 184), 0, 0);
            leftUserSlideAnimation1.setDuration(250);
            leftUserSlideAnimation1.setInterpolator(new LinearInterpolator());
            TranslateAnimation leftUserSlideAnimation2 = new TranslateAnimation(
                    0, -CommonUtils.dip2px(context, 46), 0, 0);
            leftUserSlideAnimation2.setDuration(250);
            leftUserSlideAnimation2.setStartOffset(250);
            leftUserSlideAnimation2.setInterpolator(new LinearInterpolator());
            TranslateAnimation leftUserSlideAnimation3 = new TranslateAnimation(
                    0, -CommonUtils.dip2px(context, 138), 0, 0);
            leftUserSlideAnimation3.setDuration(250);
            leftUserSlideAnimation3.setStartOffset(3000);

            leftUserSlideSet = new AnimationSet(true);
            leftUserSlideSet.addAnimation(leftUserSlideAnimation1);
            leftUserSlideSet.addAnimation(leftUserSlideAnimation2);
            leftUserSlideSet.addAnimation(leftUserSlideAnimation3);
            leftUserSlideSet.setFillEnabled(true);
            leftUserSlideSet.setFillAfter(true);

            TranslateAnimation rightUserSlideAnimation1 = new TranslateAnimation(
                    0, -CommonUtils.dip2px(context, 184), 0, 0);
            rightUserSlideAnimation1.setDuration(250);
            rightUserSlideAnimation1.setInterpolator(new LinearInterpolator());
            TranslateAnimation rightUserSlideAnimation2 = new TranslateAnimation(
                    0, CommonUtils.dip2px(context, 46), 0, 0);
            rightUserSlideAnimation2.setDuration(250);
            rightUserSlideAnimation2.setStartOffset(250);
            rightUserSlideAnimation2.setInterpolator(new LinearInterpolator());
            TranslateAnimation rightUserSlideAnimation3 = new TranslateAnimation(
                    0, CommonUtils.dip2px(context, 138), 0, 0);
            rightUserSlideAnimation3.setDuration(250);
            rightUserSlideAnimation3.setStartOffset(3000);

            rightUserSlideSet = new AnimationSet(true);
            rightUserSlideSet.addAnimation(rightUserSlideAnimation1);
            rightUserSlideSet.addAnimation(rightUserSlideAnimation2);
            rightUserSlideSet.addAnimation(rightUserSlideAnimation3);
            rightUserSlideSet.setFillEnabled(true);
            rightUserSlideSet.setFillAfter(true);

            // Scales in the set multiply: 7.2 down to 0.5 in 400 ms, then x2.2, x0.7 and x1.2 in
            // 200 ms steps, ending at 0.5 * 2.2 * 0.7 * 1.2 = 0.924 of full size after 1000 ms.
            ScaleAnimation centerAnimation1 = new ScaleAnimation(7.2f, 0.5f,
                    7.2f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            centerAnimation1.setInterpolator(new LinearInterpolator());
            centerAnimation1.setDuration(400);

            ScaleAnimation centerAnimation2 = new ScaleAnimation(1, 2.2f, 1,
                    2.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            centerAnimation2.setDuration(200);
            centerAnimation2.setStartOffset(400);

            ScaleAnimation centerAnimation3 = new ScaleAnimation(1, 0.7f, 1,
                    0.7f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            centerAnimation3.setDuration(200);
            centerAnimation3.setStartOffset(600);

            ScaleAnimation centerAnimation4 = new ScaleAnimation(1, 1.2f, 1,
                    1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
            centerAnimation4.setDuration(200);
            centerAnimation4.setStartOffset(800);

            // The pivot is the middle of a 50 by 56 dp box; two half turns about the Y axis follow
            // from 1000 to 1800 ms.
            float centerX = CommonUtils.dip2px(context, 50) / 2f;
            float centerY = CommonUtils.dip2px(context, 56) / 2f;
            Rotate3dAnimation rotateAnimation = new Rotate3dAnimation(180,
                    360, centerX, centerY, 0,
                    Rotate3dAnimation.ROTATE_Y, true);
            rotateAnimation.setDuration(400);
            rotateAnimation.setStartOffset(1000);

            Rotate3dAnimation rotateAnimation2 = new Rotate3dAnimation(180,
                    360, centerX, centerY, 0,
                    Rotate3dAnimation.ROTATE_Y, true);
            rotateAnimation2.setDuration(400);
            rotateAnimation2.setStartOffset(1400);
            centerScaleSet = new AnimationSet(true);
            centerScaleSet.addAnimation(centerAnimation1);
            centerScaleSet.addAnimation(centerAnimation2);
            centerScaleSet.addAnimation(centerAnimation3);
            centerScaleSet.addAnimation(centerAnimation4);
            centerScaleSet.addAnimation(rotateAnimation);
            centerScaleSet.addAnimation(rotateAnimation2);
            centerScaleSet.setFillEnabled(true);
            centerScaleSet.setFillAfter(true);

            // The left slide ends about 3.25 s in; the top bar is then shown again if the PK is
            // still active.
            leftUserSlideSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (topBar != null && pkActive)
                        topBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Shows the centre icon at the shared margin and plays its scale-and-turn set.
            centerAnimRunnable = new Runnable() {
                @Override
                public void run() {
                    centerIcon.setVisibility(View.VISIBLE);
                    refreshCenterIconMargin();
                    centerIcon.startAnimation(centerScaleSet);
                }
            };
        }
    }

    /**
     * Posts the gain to the star animation for the left side (true); the right variant passes
     * false.
     */
    private void showLeftScoreAdd(final long number) {
        synchronized (lock) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pkStarAnimation != null) {
                        pkStarAnimation.showScoreAdd(number, true);
                    }
                }
            });
        }
    }

    private void showRightScoreAdd(final long number) {
        synchronized (lock) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (pkStarAnimation != null) {
                        pkStarAnimation.showScoreAdd(number, false);
                    }
                }
            });
        }
    }

    /**
     * Dialog and view are created once and reused; the three buttons get new listeners on each
     * call, so they act on the gift and player of the latest tap.
     */
    private void showPayDialog(final Gift gift,
                               final ComboItem player) {
        if (gift == null || player == null) {
            return;
        }

        if (payDialog == null) {
            payDialog = new Dialog(context, R.style.Theme_KKDialog);
        }
        payDialog.setCanceledOnTouchOutside(true);
        payDialog.setCancelable(true);
        if (payDialogView == null) {
            payDialogView = LayoutInflater.from(context).inflate(
                    R.layout.kk_pk_pay_dialog, null);
        }

        TextView tx = (TextView) payDialogView.findViewById(R.id.text);

        Button button1 = (Button) payDialogView.findViewById(R.id.button_1);
        Button button2 = (Button) payDialogView.findViewById(R.id.button_2);
        Button button3 = (Button) payDialogView.findViewById(R.id.button_3);
        // The gift price is inserted as a decimal string into the confirmation text.
        tx.setText(context.getResources().getString(R.string.kk_pk_pay_text,
                String.valueOf(gift.getPrice())));
        button1.setText(context.getResources().getString(
                R.string.kk_sure_no_remind));
        button2.setText(context.getResources()
                .getString(R.string.kk_sure_remind));
        button3.setText(context.getResources().getString(R.string.kk_cancel));
        // Pays and turns the confirmation off in AppConfig, so later taps pay directly.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payForGift(gift, player);
                AppConfig.getInstance().setPkPayConfirmEnabled(false);
                payDialog.dismiss();
            }
        });
        // Pays without changing the setting.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payForGift(gift, player);
                payDialog.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payDialog.dismiss();
            }
        });
        payDialog.setContentView(payDialogView);
        payDialog.show();
    }

    /**
     * Sends one unit of the gift to a RankUser built from the player, passing 0 as its third
     * argument, then logs an analytics event whose code depends on whether ComboItem.equals
     * matches the left or the right player.
     */
    private void payForGift(Gift gift, ComboItem player) {
        if (pkActionListener != null && player != null) {
            pkActionListener.sendGift(gift,
                    new RankUser(player.userId, player.nickname, 0), 1);

            if (leftPlayer != null && leftPlayer.equals(player)) {
                Analytics.sendEvent("300", "30029", roomId, null);
            } else if (rightPlayer != null && rightPlayer.equals(player)) {
                Analytics.sendEvent("300", "30030", roomId, null);
            }
        }
    }

    /**
     * This and the next several callbacks do nothing for the PK panel.
     */
    @Override
    public void onPkRequest(long userId, long endTime, String toName, String msg) {

    }

    @Override
    public void onGiftCountChanged(long giftId, int number) {

    }

    @Override
    public void onUserVisibilityChanged(long userId, int visible) {

    }

    @Override
    public void onGiftRemoved(long giftId) {

    }

    @Override
    public void onSeatChanged(long fromId, int fromSeat) {

    }

    @Override
    public void onGiftSelected(long giftId) {

    }

    @Override
    public void onCountTimeChanged(long countTime) {

    }

    /**
     * Null is ignored. The counter is zeroed because updatePkInfo adds one for the running or
     * result phase, so repeated info messages do not stack. A punishTime of zero or less becomes 5
     * on the shared object, giving a 5000 ms punishment countdown. Without roomInfo the redraw
     * waits for onRoomInfo, since side choice compares the room's actor id.
     */
    @Override
    public void onPkInfo(final ComboInfo pkInfo) {
        if (pkInfo != null) {
            this.pkInfo = pkInfo;
            pkActive = pkInfo.inPk;
            pkId = pkInfo.pkId;
            activeStateCount.set(0);
            if (this.pkInfo.punishTime <= 0) {
                this.pkInfo.punishTime = 5;
            }
            if (roomInfo == null) {
                pendingInitAction = new PendingTask() {
                    @Override
                    public void execute() {
                        updatePkInfo();
                    }
                };
            } else {
                updatePkInfo();
            }
        }
    }

    /**
     * While active, the margin is rebuilt from the new height: h = 810 at 3 px per dp gives 810 -
     * 330 + 249 = 729 px, the constructor's value for a 1080-wide screen. A start task stored by
     * showStartAnim runs afterwards.
     */
    @Override
    public void onSizeChanged(final int w, final int h) {
        super.onSizeChanged(w, h);
        runInUiThread(new Runnable() {
            @Override
            public void run() {
                if (pkActive) {
                    centerTopMargin = (int) (h - CommonUtils.dp2px(110) + CommonUtils.dp2px(83));
                    refreshTopMargins();
                }
                runPendingStart();
            }
        });
    }

    /**
     * Runs and clears the stored start task; nothing happens when none is waiting.
     */
    protected void runPendingStart() {
        if (pendingStartAction != null) {
            pendingStartAction.execute();
            pendingStartAction = null;
        }
    }

    /**
     * True when width * 3 - height * 4 of the video's layout params is within 10 of zero. For 1080
     * by 810 it is 3240 - 3240 = 0, true; for 1080 by 1920 it is 3240 - 7680, false. Without a
     * listener, video view or params the result is false.
     */
    public boolean isFourThreeLayout() {
        if (pkActionListener != null && pkActionListener.getVideoView() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pkActionListener.getVideoView().getLayoutParams();
            if (params != null && Math.abs(params.width * 3 - params.height * 4) <= 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Central redraw, posted to mainHandler. It picks sides, then branches on pkInfo.leftTime:
     * positive means the match is running, zero means the result and punishment phase, negative
     * resets the panel and returns early. Afterwards it refreshes the top bar, rank badges, names,
     * score bars and gift icons.
     */
    private void updatePkInfo() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pkTime != null) {
                    pkTime.setText("");
                }
                // The room's own actor goes on the left; when the PK is inactive or roomInfo is
                // missing the server's first player stays left.
                if (!pkActive ||
                        roomInfo == null ||
                        roomInfo.getActorId() == pkInfo.firstPlayer.userId) {
                    leftPlayer = pkInfo.firstPlayer;
                    rightPlayer = pkInfo.secondPlayer;
                } else {
                    leftPlayer = pkInfo.secondPlayer;
                    rightPlayer = pkInfo.firstPlayer;
                }

                if (pkInfo.leftTime > 0) {
                    // Match running: pkStarted and one counter unit let showStartAnim play the
                    // full banner.
                    pkStarted = true;
                    activeStateCount.incrementAndGet();
                    showStartAnim(true);
                    topBar.setVisibility(View.GONE);
                    hideResultViews();

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // leftTime is in seconds: 90 left gives a 90000 ms timer ticking every second.
                    long startTime = pkInfo.leftTime * 1000;
                    countDownTimer = new CountDownTimer(startTime,
                            1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            pkTime.setText(CommonUtils.formatTime(millisUntilFinished / 1000));
                            // In the last 10 seconds the big countdown starts once, only if it is
                            // not already visible and the room view is on screen; the seconds
                            // passed in are millisUntilFinished cast to int and divided by 1000.
                            if (millisUntilFinished / 1000 <= 10 && pkCountDownView != null && countDownRoot.getVisibility() != View.VISIBLE
                                    && rootView.isShown()) {
                                try {
                                    countDownRoot.setVisibility(View.VISIBLE);
                                    pkCountDownView
                                            .setCountdown((int) millisUntilFinished / 1000);
                                    pkCountDownView.startLive();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                        }
                    };
                    // Below one second the timer is built but not started.
                    if (startTime >= 1000) {
                        countDownTimer.start();
                    }
                    // The start toast appears only when no time has been used yet and only in full
                    // screen, where isFullScreen mirrors onVisibilityChanged.
                    if (pkInfo.leftTime == pkInfo.totalTime && isFullScreen) {
                        CommonUtils.showToast(context, context.getString(R.string.kk_pk_begin));
                    }
                    if (pkActionListener != null) {
                        pkActionListener.onPkStart(pkInfo);
                    }
                } else if (pkInfo.leftTime != 0) {
                    activeStateCount.set(0);
                    resetPkState();
                    pkStarted = false;
                    return;
                } else {
                    // Result phase: the banner appears without animation, and once the PK is
                    // inactive the time label shows the end text instead of a countdown.
                    pkStarted = false;
                    activeStateCount.incrementAndGet();
                    showStartAnim(false);
                    hideResultViews();
                    if (!pkActive)
                        pkTime.setText(context.getString(R.string.kk_pk_end));

                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // punishLeftTime wins when positive, else the punishment length from onPkInfo:
                    // 0 left with punishTime 5 gives 5000 ms.
                    long startTime = (pkInfo.punishLeftTime > 0 ? pkInfo.punishLeftTime
                            : pkInfo.punishTime) * 1000;
                    countDownTimer = new CountDownTimer(startTime,
                            1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (pkActive) {
                                pkTime.setText(context
                                        .getString(R.string.kk_happy_pk_punishment) +
                                        CommonUtils.formatTime(millisUntilFinished / 1000));
                            }
                        }

                        // At the end of punishment an active PK gives back its counter unit, hides
                        // if nothing else holds the panel and reports onPkEnd; an inactive one
                        // only clears the result views.
                        @Override
                        public void onFinish() {
                            if (pkActive) {
                                pkActive = false;
                                activeStateCount.decrementAndGet();
                                resetPkState();
                                if (pkActionListener != null) {
                                    pkActionListener.onPkEnd(pkInfo);
                                }
                            } else {
                                hideResultViews();
                            }
                        }
                    };

                    if (startTime >= 1000) {
                        countDownTimer.start();
                        if (pkActive && pkActionListener != null) {
                            pkActionListener.onPunishCountDown(startTime);
                        }
                    }
                    // The result animation runs even when the timer was too short to start.
                    showResultAnim();
                }
                if (pkActionListener != null && pkActive) {
                    pkActionListener.onPkUpdate(pkInfo);
                }
                // instanceof is false for null, so no separate null check is needed here.
                if (pkActive && roomController instanceof PkRankFetcher) {
                    ((PkRankFetcher) roomController).setPkMode(true);
                }

                // The top bar shows the opponent only while active; the follow button hides when
                // AppConfig says the user already follows them.
                if (rightPlayer != null && pkActive) {
                    topBar.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(rightPlayer.nickname)) {
                        topRightName.setText(NameFormatter
                                .ellipsize(rightPlayer.nickname, 3));
                    }
                    if (AppConfig.getInstance().isFollowing(
                            rightPlayer.userId)) {
                        topAttention.setVisibility(View.GONE);
                    } else {
                        topAttention.setVisibility(View.VISIBLE);
                    }
                } else {
                    topBar.setVisibility(View.GONE);
                }

                // Badges, names, bars and gifts need both sides, so none of this runs until both
                // players exist.
                if (leftPlayer != null
                        && rightPlayer != null) {
                    if (leftPlayer.rankDan > 0) {
                        leftRankDanImg.setVisibility(View.VISIBLE);
                        leftRankDanImg.setImageResource(CommonUtils.getRankDanResId(leftPlayer.rankDan, 1));
                    } else {
                        leftRankDanImg.setVisibility(View.GONE);
                    }

                    if (rightPlayer.rankDan > 0) {
                        rightRankDanImg.setVisibility(View.VISIBLE);
                        rightRankDanImg.setImageResource(CommonUtils.getRankDanResId(rightPlayer.rankDan, 1));

                    } else {
                        rightRankDanImg.setVisibility(View.GONE);
                    }
                    if (leftPlayer.nickname != null) {
                        leftName.setText(NameFormatter.ellipsize(leftPlayer.nickname, 3));
                    }
                    if (rightPlayer.nickname != null) {
                        rightName.setText(NameFormatter.ellipsize(rightPlayer.nickname, 3));
                    }

                    updateScoreBars();
                    //礼物信息
                    if (leftPlayer.giftId != 0 && rightPlayer.giftId != 0) {
                        leftGiftIcon.setVisibility(View.VISIBLE);
                        rightGiftIcon.setVisibility(View.VISIBLE);
                        //礼物
                        //左边
                        if (leftPlayer.giftId > 0) {
                            leftGift = GiftManager.getInstance().getGift(leftPlayer.giftId);
                            if (leftGift != null && leftGift.getId() > 0) {
                                Glide.with(context.getApplicationContext())
                                        .load(GiftManager.getInstance().getIconUrl(leftGift.getId()))
                                        .asBitmap()
                                        .into(leftGiftImg);
                            }
                        }
                        //右边
                        if (rightPlayer.giftId > 0) {
                            rightGift = GiftManager.getInstance().getGift(rightPlayer.giftId);
                            if (rightGift != null && rightGift.getId() > 0) {
                                Glide.with(context.getApplicationContext())
                                        .load(GiftManager.getInstance().getIconUrl(rightGift.getId()))
                                        .asBitmap()
                                        .into(rightGiftImg);
                            }
                        }
                    } else {
                        leftGiftIcon.setVisibility(View.GONE);
                        rightGiftIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Runs right after the redraw is posted; showPunishmentText posts too, so its text lands
        // after the redraw on the same handler queue.
        if (pendingMsgAction != null) {
            pendingMsgAction.execute();
            pendingMsgAction = null;
        }
    }

    /**
     * Splits totalBarWidth between the bars by score ratio while keeping each side wide enough for
     * its number. At 1080 px and 3 px per dp with both gifts, total is 1080 - 294 = 786; scores
     * 300 and 100 give ratio 3, so left = 786 * 3 / 4 = 589 and right = 197.
     */
    private void updateScoreBars() {
        //数字
        leftNum.setText(CommonUtils.formatNumber(leftPlayer.score));
        rightNum.setText(CommonUtils.formatNumber(rightPlayer.score));

        //进度条
        if (leftPlayer.giftId != 0 && rightPlayer.giftId != 0) {
            // 98 dp is reserved when both gift icons show, otherwise 12 dp.
            totalBarWidth = Global.screenWidth - CommonUtils.dip2px(context, 98);
        } else {
            totalBarWidth = Global.screenWidth - CommonUtils.dip2px(context, 12);
        }
        if (leftPlayer.score > 0 && rightPlayer.score > 0) {
            float ratio = leftPlayer.score * 1.0f
                    / (rightPlayer.score * 1.0f);
            leftLineParams.width = (int) (totalBarWidth
                    * ratio / (1 + ratio));
            rightLineParams.width = totalBarWidth
                    - leftLineParams.width;
            // The minimum grows 7 dp per whole power of ten, and only one side is clamped. Scores
            // 10 and 990: left would be 7 px, its minimum is 50 dp = 150 px, so left = 150 and
            // right = 636.
            int mintleft = CommonUtils.dip2px(context, textBaseSize
                    + (int) Math.log10(leftPlayer.score) * 7);
            int mintright = CommonUtils.dip2px(context, textBaseSize
                    + (int) Math.log10(rightPlayer.score) * 7);
            if (leftLineParams.width < mintleft) {
                leftLineParams.width = mintleft;
                rightLineParams.width = totalBarWidth
                        - leftLineParams.width;
            } else if (rightLineParams.width < mintright) {
                rightLineParams.width = mintright;
                leftLineParams.width = totalBarWidth
                        - rightLineParams.width;
            }
        } else if (leftPlayer.score == 0 && rightPlayer.score > 0) {
            leftLineParams.width = CommonUtils.dip2px(context, textBaseSize);
            rightLineParams.width = totalBarWidth
                    - leftLineParams.width;
        } else if (leftPlayer.score > 0 && rightPlayer.score == 0) {
            rightLineParams.width = CommonUtils.dip2px(context, textBaseSize);
            leftLineParams.width = totalBarWidth
                    - rightLineParams.width;
        } else {
            leftLineParams.width = totalBarWidth / 2;
            rightLineParams.width = totalBarWidth / 2;
        }
        leftLine.setLayoutParams(leftLineParams);
        rightLine.setLayoutParams(rightLineParams);
        // Each white line image is a third of its bar's width.
        leftWhiteLineParams.width = (int) (leftLineParams.width / 3f);
        leftWhiteLineImg.setLayoutParams(leftWhiteLineParams);
        rightWhiteLineParams.width = (int) (rightLineParams.width / 3f);
        rightWhiteLineImg.setLayoutParams(rightWhiteLineParams);
    }


    /**
     * Picks the winner from the current scores. The winner's side gets its win layer and a
     * transparent mask, the loser's mask gets kk_7f000000. Equal scores mask both sides and show
     * the draw image, hiding the countdown after 5 s. Needs both players and the inflated start
     * views, since centerIcon is touched.
     */
    private void showResultAnim() {
        if (leftPlayer == null || rightPlayer == null)
            return;
        pkResultRoot.setVisibility(View.VISIBLE);

        // The centre icon from the start banner is stopped so it does not overlap the result.
        centerIcon.clearAnimation();
        centerIcon.setVisibility(View.GONE);

        leftWinImg.setVisibility(View.GONE);
        rightWinImg.setVisibility(View.GONE);

        if (leftPlayer.score > rightPlayer.score) {
            pkResultAnimRoot.setVisibility(View.VISIBLE);
            leftResultWin.setVisibility(View.VISIBLE);
            // The win background starts one second later, while the win image below starts at
            // once.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultAnimDrawable = (AnimationDrawable) leftResultWinBg.getDrawable();
                    if (resultAnimDrawable != null) {
                        resultAnimDrawable.start();
                    }
                }
            }, 1000);

            winAnimDrawable = (AnimationDrawable) leftResultWinImg.getDrawable();
            if (winAnimDrawable != null) {
                winAnimDrawable.start();
            }
            rightResultWin.setVisibility(View.GONE);

            leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
            resultADraw.setVisibility(View.GONE);
            // Only while active does the overlay clear itself after 2 s and show the winner's
            // badge; otherwise it stays until hideResultViews.
            if (pkActive) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDownRoot.setVisibility(View.GONE);
                        pkResultAnimRoot.setVisibility(View.GONE);
                        leftWinImg.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        } else if (leftPlayer.score < rightPlayer.score) {
            pkResultAnimRoot.setVisibility(View.VISIBLE);
            leftResultWin.setVisibility(View.GONE);
            rightResultWin.setVisibility(View.VISIBLE);
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resultAnimDrawable = (AnimationDrawable) rightResultWinBg.getDrawable();
                    if (resultAnimDrawable != null) {
                        resultAnimDrawable.start();
                    }
                }
            }, 1000);
            winAnimDrawable = (AnimationDrawable) rightResultWinImg.getDrawable();
            if (winAnimDrawable != null) {
                winAnimDrawable.start();
            }

            leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
            rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.transparent));
            resultADraw.setVisibility(View.GONE);
            if (pkActive) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDownRoot.setVisibility(View.GONE);
                        pkResultAnimRoot.setVisibility(View.GONE);
                        rightWinImg.setVisibility(View.VISIBLE);
                    }
                }, 2000);
            }
        } else {
            leftResultWin.setVisibility(View.GONE);
            rightResultWin.setVisibility(View.GONE);
            leftResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
            rightResultMask.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
            resultADraw.setVisibility(View.VISIBLE);
            if (pkActive) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDownRoot.setVisibility(View.GONE);
                    }
                }, 5000);
            }
        }
    }

    /**
     * Guards the posting in the score-add helpers and onUserGiftUpdated; the posted work itself
     * runs outside the lock.
     */
    private final Object lock = new Object();

    /**
     * Records are applied only for the current pkId, held here in the local roomId, and go to
     * whichever side owns userId. contains and remove use PkGiftRecord.equals, so an equal record
     * is moved to the end instead of duplicated. An open rank popup is refreshed with both
     * players.
     */
    @Override
    public void onUserGiftUpdated(final PkUserGiftInfo upusergiftinfo) {
        synchronized (lock) {
            if (upusergiftinfo != null) {
                final long roomId = upusergiftinfo.pkId;
                final long userId = upusergiftinfo.userId;
                final PkGiftRecord gift = upusergiftinfo.record;
                if (gift != null && pkId == roomId) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Sides are read when the posted work runs, so records go to whichever
                            // players are assigned at that moment.
                            if (leftPlayer != null && leftPlayer.userId == userId) {
                                if (leftPlayer.giftRecords == null) {
                                    leftPlayer.giftRecords = new ArrayList<PkGiftRecord>();
                                }
                                if (leftPlayer.giftRecords.size() == 0) {
                                    leftPlayer.giftRecords.add(gift);
                                } else {
                                    if (leftPlayer.giftRecords.contains(gift)) {
                                        leftPlayer.giftRecords.remove(gift);
                                        leftPlayer.giftRecords.add(gift);
                                    } else {
                                        leftPlayer.giftRecords.add(gift);
                                    }
                                }
                            }
                            if (rightPlayer != null && rightPlayer.userId == userId) {
                                if (rightPlayer.giftRecords == null) {
                                    rightPlayer.giftRecords = new ArrayList<PkGiftRecord>();
                                }
                                if (rightPlayer.giftRecords.size() == 0) {
                                    rightPlayer.giftRecords.add(gift);
                                } else {
                                    if (rightPlayer.giftRecords.contains(gift)) {
                                        rightPlayer.giftRecords.remove(gift);
                                        rightPlayer.giftRecords.add(gift);
                                    } else {
                                        rightPlayer.giftRecords.add(gift);
                                    }
                                }
                            }
                            if (rankPopup != null && rankPopup.isShowing()) {
                                rankPopup.setLeftPlayer(leftPlayer);
                                rankPopup.setRightPlayer(rightPlayer);
                                rankPopup.refresh();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Skips other matches, a missing pkInfo or a non-positive punishTime. Unlike updatePkInfo it
     * always counts the full punishTime, not punishLeftTime, and puts a space after the punishment
     * label. The end-of-timer handling matches updatePkInfo: the counter unit is released and
     * onPkEnd reported once while active.
     */
    @Override
    public void onPunishStart(final long pkId) {
        if (this.pkId != pkId || pkInfo == null || pkInfo.punishTime <= 0) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                pkStarted = false;
                if (pkActionListener != null)
                    pkActionListener.onPunishStart();
                hideResultViews();

                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                long startTime = pkInfo.punishTime * 1000;
                countDownTimer = new CountDownTimer(startTime,
                        1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (pkActive) {
                            String prefix = context
                                    .getString(R.string.kk_happy_pk_punishment) + " ";
                            pkTime.setText(prefix + CommonUtils.formatTime(millisUntilFinished / 1000));
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (pkActive) {
                            pkActive = false;
                            activeStateCount.decrementAndGet();
                            resetPkState();
                            if (pkActionListener != null) {
                                pkActionListener.onPkEnd(pkInfo);
                            }
                        } else {
                            hideResultViews();
                        }
                    }
                };
                // As in updatePkInfo, under one second the timer is not started and
                // onPunishCountDown is not sent.
                if (startTime >= 1000) {
                    countDownTimer.start();
                    if (pkActive && pkActionListener != null) {
                        pkActionListener.onPunishCountDown(startTime);
                    }
                }
                // After an inactive PK the label shows the end text rather than a punishment
                // count.
                if (!pkActive)
                    pkTime.setText(context.getString(R.string.kk_pk_end));
                showResultAnim();
            }
        });
    }

    /**
     * The gain is measured before the stored score is overwritten: 120 to 150 shows +30, while a
     * drop updates silently. Fields change on the calling thread and the bar redraw is posted to
     * mainHandler. Nothing happens until both sides are assigned.
     */
    @Override
    public void onScoreUpdate(final PkScoreInfo scoreInfo) {
        if (scoreInfo != null && leftPlayer != null && rightPlayer != null) {
            if (scoreInfo.userId == leftPlayer.userId) {

                if (scoreInfo.score > leftPlayer.score) {
                    showLeftScoreAdd(scoreInfo.score - leftPlayer.score);
                }
                leftPlayer.score = scoreInfo.score;
            }
            if (scoreInfo.userId == rightPlayer.userId) {
                if (scoreInfo.score > rightPlayer.score) {
                    showRightScoreAdd(scoreInfo.score - rightPlayer.score);
                }
                rightPlayer.score = scoreInfo.score;
            }
            // The redraw is posted even when the user matched neither side.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateScoreBars();
                }
            });
        }
    }

    /**
     * For the current match only. onPkEnd fires once, guarded by pkActive; the counter drops by
     * one either way, so the panel hides only when no other unit remains.
     */
    @Override
    public void onPkResultEnd(final long pkId) {
        if (this.pkId != pkId) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (pkActive) {
                    pkActive = false;
                    if (pkActionListener != null) {
                        pkActionListener.onPkEnd(pkInfo);
                    }
                }
                activeStateCount.decrementAndGet();
                resetPkState();
            }
        });
    }

    /**
     * Works only while active. Each side is checked against both ids in the message; a match sets
     * its rankDan and floats that score on its side. If one user matched both ids, the second
     * values win and two floats appear.
     */
    @Override
    public void onRankDanUpdated(final PkRankChange rankDanInfo) {
        if (rankDanInfo != null) {
            runInUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pkActive) {
                        if (leftPlayer != null) {
                            if (leftPlayer.userId == rankDanInfo.firstUserId) {
                                leftPlayer.rankDan = rankDanInfo.firstRankDan;
                                showScoreFloat(true, rankDanInfo.firstScore);
                            }
                            if (leftPlayer.userId == rankDanInfo.secondUserId) {
                                leftPlayer.rankDan = rankDanInfo.secondRankDan;
                                showScoreFloat(true, rankDanInfo.secondScore);
                            }
                            if (leftPlayer.rankDan > 0) {
                                leftRankDanImg.setVisibility(View.VISIBLE);
                                leftRankDanImg.setImageResource(CommonUtils.getRankDanResId(leftPlayer.rankDan, 1));
                            } else {
                                leftRankDanImg.setVisibility(View.GONE);
                            }
                        }
                        if (rightPlayer != null) {
                            if (rightPlayer.userId == rankDanInfo.firstUserId) {
                                rightPlayer.rankDan = rankDanInfo.firstRankDan;
                                showScoreFloat(false, rankDanInfo.firstScore);
                            }
                            if (rightPlayer.userId == rankDanInfo.secondUserId) {
                                rightPlayer.rankDan = rankDanInfo.secondRankDan;
                                showScoreFloat(false, rankDanInfo.secondScore);
                            }
                            if (rightPlayer.rankDan > 0) {
                                rightRankDanImg.setVisibility(View.VISIBLE);
                                rightRankDanImg.setImageResource(CommonUtils.getRankDanResId(rightPlayer.rankDan, 1));
                            } else {
                                rightRankDanImg.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Adds a temporary StrokeTextView to pkRankScoreRl. Non-negative scores use kk_ff578d, sit at
     * the bottom with a leading + (none for 0) and drift up; negative ones use kk_71ffdf, sit at
     * the top and drift down.
     */
    private void showScoreFloat(boolean isLeft, final int score) {
        if (pkRankScoreRl != null) {
            int color;
            if (score >= 0) {
                color = ContextCompat.getColor(context, R.color.kk_ff578d);
            } else {
                color = ContextCompat.getColor(context, R.color.kk_71ffdf);
            }
            final StrokeTextView scoreView = new StrokeTextView(context, color, ContextCompat.getColor(context, R.color.kk_ffffff));
            scoreView.setTextSize(20);
            scoreView.setMaxLines(1);
            scoreView.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dp2px(30), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = CommonUtils.dp2px(25);
            if (isLeft) {
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.leftMargin = CommonUtils.dp2px(5);
            } else {
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = CommonUtils.dp2px(5);
            }
            if (score >= 0) {
                if (score == 0) {
                    scoreView.setText(String.valueOf(score));
                } else {
                    scoreView.setText("+" + String.valueOf(score));
                }
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                scoreView.setText(String.valueOf(score));
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }

            scoreView.setLayoutParams(params);
            pkRankScoreRl.addView(scoreView);

            // One second runs from 0 to 2: below 0.5 the scale grows to 1.5, returns to 1 by 1,
            // then the view moves 30 dp and fades over the last half. At 0.25 the scale is 1.25;
            // at 1.75 it has moved 22.5 dp and alpha is (2 - 1.75) * 2 = 0.5.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1, 2);
            valueAnimator.setDuration(1000);
            valueAnimator.start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    if (value < 1) {
                        if (value < 0.5) {
                            scoreView.setScaleX(1 + value);
                            scoreView.setScaleY(1 + value);
                        } else {
                            scoreView.setScaleX(2 - value);
                            scoreView.setScaleY(2 - value);
                        }
                    } else {
                        if (score >= 0) {
                            scoreView.setTranslationY(-(value - 1) * CommonUtils.dp2px(30));
                        } else {
                            scoreView.setTranslationY((value - 1) * CommonUtils.dp2px(30));
                        }

                        if (value - 1 > 0.5) {
                            scoreView.setAlpha((2 - value) * 2);
                        }
                    }
                }
            });

            // Removing the view at the end keeps floats from piling up in the container.
            valueAnimator.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    pkRankScoreRl.removeView(scoreView);
                }
            });
        }
    }


    /**
     * Dismisses only a showing popup; the reference stays for reuse.
     */
    public void dismissRankPopup() {
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.dismiss();
        }
    }

    /**
     * Releases the countdown and star animation views and the result popup, then repeats the full
     * teardown: flags off, counter at zero, panel hidden, handler cleared, timer cancelled and
     * every pending task dropped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        pkStarted = false;
        if (pkCountDownView != null) {
            pkCountDownView.release();
        }
        if (pkStarAnimation != null) {
            pkStarAnimation.release();
        }

        if (rankPopupView != null) {
            rankPopupView.dismiss();
            rankPopupView = null;
        }
        // Nulled after release, so the last-seconds check in a timer tick no longer reaches it.
        pkCountDownView = null;
        pkActive = false;
        activeStateCount.set(0);
        resetPkState();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pkInfo = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rankPopup != null) {
            dismissRankPopup();
            rankPopup = null;
        }
        if (pendingInitAction != null) {
            pendingInitAction = null;
        }
        pendingStartAction = null;
        pendingMsgAction = null;
    }

    /**
     * Once roomInfo exists, the redraw deferred by onPkInfo runs, so sides can be chosen by the
     * room's actor.
     */
    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (pkStarAnimation != null) {
            pkStarAnimation.reset();
        }
        if (rankPopupView != null) {
            rankPopupView.dismiss();
        }
        if (pendingInitAction != null) {
            pendingInitAction.execute();
            pendingInitAction = null;
        }
    }

    /**
     * Same teardown as onReset; the popup reference is dropped so the next tap on the bar builds a
     * new one.
     */
    @Override
    public void onRoomLeave() {
        pkStarted = false;
        pkActive = false;
        activeStateCount.set(0);
        resetPkState();
        pkInfo = null;
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rankPopup != null) {
            dismissRankPopup();
            rankPopup = null;
        }
        if (pendingInitAction != null) {
            pendingInitAction = null;
        }
        pendingStartAction = null;
        pendingMsgAction = null;
    }

    @Override
    public void onShow() {

    }

    /**
     * Only a showing rank popup is told the page was hidden.
     */
    @Override
    public void onHide() {
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.onPageHide();
        }
    }

    @Override
    public void onDetach() {

    }

    @Override
    public void onReset() {
        pkStarted = false;
        pkActive = false;
        activeStateCount.set(0);
        resetPkState();
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        pkInfo = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (rankPopup != null) {
            dismissRankPopup();
            rankPopup = null;
        }
        if (pendingInitAction != null) {
            pendingInitAction = null;
        }
        pendingStartAction = null;
        pendingMsgAction = null;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onStateChanged(int state) {

    }

    /**
     * isHide is stored as the full-screen flag that gates the start toast.
     */
    @Override
    public void onVisibilityChanged(boolean isHide) {
        super.onVisibilityChanged(isHide);
        this.isFullScreen = isHide;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Follow state goes to a showing rank popup and, for the right player only, flips the top-bar
     * follow button.
     */
    @Override
    public void onRoomStateChanged(boolean isAttention, long userId) {
        if (rankPopup != null && rankPopup.isShowing()) {
            rankPopup.updateAttention(isAttention, userId);
        }
        if (rightPlayer != null
                && rightPlayer.userId == userId
                && topAttention != null) {
            if (isAttention) {
                topAttention.setVisibility(View.GONE);
            } else {
                topAttention.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        super.onKeyboardShown(keyboardHeight);
        // When the keyboard comes up one unit of visibility is released, once however often its
        // height changes; onKeyboardHide gives it back.
        if (!keyboardShown) {
            keyboardShown = true;
            activeStateCount.decrementAndGet();
        }
        // resetPkState then hides only if that release left the counter at zero or below.
        resetPkState();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        if (keyboardShown) {
            keyboardShown = false;
            activeStateCount.incrementAndGet();
            showStartAnim(false);
        }
    }

    /**
     * Entering adds one unit and shows the panel without animation; pkStarted still decides
     * whether the banner appears.
     */
    @Override
    public void onRoomEnter() {
        super.onRoomEnter();
        activeStateCount.incrementAndGet();
        showStartAnim(false);
    }

    @Override
    public void onPkPlayerChanged(long invitedPlayerId, String roomTitle) {

    }

    /**
     * Hides the overlay when the last-seconds countdown finishes.
     */
    CountdownController.CountdownListener countDownListener = new CountdownController.CountdownListener() {
        @Override
        public void onFinish() {
            if(countDownRoot != null) {
                countDownRoot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * The result popup is built once and reused; a list that arrives while it is showing is
     * ignored.
     */
    @Override
    public void onRankListUpdated(final ArrayList<PkRankUser> rankUsersList) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (rankPopupView == null) {
                    rankPopupView = new PkResultPopup.Builder(context, roomController, mainHandler);
                    rankPopupView.create();
                }
                if (!rankPopupView.isShowing()) {
                    rankPopupView.setRankList(rankUsersList).show();
                }
            }
        });
    }

    /**
     * Without roomInfo or pkInfo the text waits in pendingMsgAction, keeping only the latest
     * message, until updatePkInfo replays it.
     */
    @Override
    public void onPunishmentReceived(final long userId, String toName,
                                     final String msg) {
        if (roomInfo == null || pkInfo == null) {
            pendingMsgAction = new PendingTask() {
                @Override
                public void execute() {
                    showPunishmentText(msg);
                }
            };
        } else {
            showPunishmentText(msg);
        }
    }

    /**
     * Same deferral as onPunishmentReceived.
     */
    @Override
    public void onPunishmentChanged(final long userId, String toName,
                                    final String msg) {
        if (roomInfo == null || pkInfo == null) {
            pendingMsgAction = new PendingTask() {
                @Override
                public void execute() {
                    showPunishmentText(msg);
                }
            };
        } else {
            showPunishmentText(msg);
        }
    }

    /**
     * 显示惩罚文字
     *
     * @param msg
     */
    private void showPunishmentText(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The text goes to the losing side: right when the left win layer is visible,
                // otherwise left, which also covers a draw or a right win.
                if (msg != null) {
                    if (leftResultWin.getVisibility() == View.VISIBLE) {
                        rightPunishment.setText(msg);
                        rightPunishment.setVisibility(View.VISIBLE);
                    } else {
                        leftPunishment.setText(msg);
                        leftPunishment.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


}
