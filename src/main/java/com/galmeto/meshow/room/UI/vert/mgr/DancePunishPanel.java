/*
 * Drives the dance PK punishment overlay. When a result arrives it shows the panel, starts a
 * once-per-second punishment countdown and puts the other side's name and follow button in the top
 * corner. Outside full-screen mode it also marks the higher-scoring side with win animations for
 * five seconds. The constructor binds every child view from the given root before any other method
 * runs. Result, hide and follow updates go through runUI, delayed work is queued on mainHandler,
 * and release clears that queue along with the timer.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.chat.util.NameUtil;
import com.galmeto.kkcommon.struct.PkUserInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.R;

/**
 * Extends BaseRoomManager, which supplies runUI, mainHandler and the onRoomInfo hook overridden
 * below.
 */
public class DancePunishPanel extends BaseRoomManager {

    private static final String TAG = DancePunishPanel.class.getSimpleName();

    protected Context context;
    protected View rootView;
    protected DancePunishPanel.PunishListener listener;
    /**
     * Fixed at construction: when true, bindViews resizes the root and setDancePunishResult skips
     * the win and draw highlighting.
     */
    protected boolean fullScreen = false;

    protected View coverInfoLayout;
    protected View nameLayout;
    protected TextView nameText;
    protected TextView attentionText;

    protected TextView punishTimeText;

    protected View leftPunishCover;
    protected View rightPunishCover;
    protected View leftWinLayout;
    protected View rightWinLayout;

    protected ImageView leftWinBg;
    protected ImageView rightWinBg;
    protected ImageView leftWinImg;
    protected ImageView rightWinImg;
    protected ImageView drawImage;

    protected AnimationDrawable leftWinAnim;
    protected AnimationDrawable rightWinAnim;

    /**
     * At most one countdown is held here: startPunishCountDown cancels any earlier timer before
     * creating a new one.
     */
    protected CountDownTimer punishTimer;

    /**
     * Must be set before setDancePunishResult, since the left/right ordering compares against it;
     * it defaults to 0.
     */
    protected long myId;
    /**
     * -1 means no target yet; both click handlers ignore taps until setTargetUser stores a real
     * id.
     */
    private long attentionUserId = -1;
    /**
     * Stored after reordering, so sourceInfo is drawn on the left and targetInfo on the right.
     */
    private PkUserInfo sourceInfo;
    private PkUserInfo targetInfo;

    public DancePunishPanel(Context context, View view, PunishListener listener, boolean isFullScreen) {
        this.context = context;
        rootView = view;
        this.listener = listener;
        this.fullScreen = isFullScreen;
        // Every other method uses the bound views without a null check, so binding has to happen
        // here.
        bindViews();
    }

    public void setMyId(long myId) {
        this.myId = myId;
    }

    private void bindViews() {

        coverInfoLayout = rootView.findViewById(R.id.dance_punish_cover_info_layout);
        nameLayout = rootView.findViewById(R.id.dance_top_right_name_layout);
        nameText = (TextView) rootView.findViewById(R.id.dance_top_right_name);
        attentionText = (TextView) rootView.findViewById(R.id.dance_right_top_attention);
        leftPunishCover = rootView.findViewById(R.id.dance_left_punish_cover);
        rightPunishCover = rootView.findViewById(R.id.dance_right_punish_cover);

        leftWinLayout = rootView.findViewById(R.id.dance_left_result_win);
        rightWinLayout = rootView.findViewById(R.id.dance_right_result_win);

        leftWinBg = (ImageView) rootView.findViewById(R.id.dance_left_result_win_bg);
        rightWinBg = (ImageView) rootView.findViewById(R.id.dance_right_result_win_bg);
        leftWinImg = (ImageView) rootView.findViewById(R.id.dance_left_result_win_img);
        rightWinImg = (ImageView) rootView.findViewById(R.id.dance_right_result_win_img);

        drawImage = (ImageView) rootView.findViewById(R.id.dance_result_a_draw);
        punishTimeText = (TextView) rootView.findViewById(R.id.dance_punish_time);

        // Both click handlers read attentionUserId when tapped, so they follow whichever target
        // setTargetUser stored most recently.
        nameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && attentionUserId != -1) {
                    listener.onNameClick(attentionUserId);
                }
            }
        });

        attentionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && attentionUserId != -1) {
                    listener.onAttentionClick(attentionUserId);
                }
            }
        });

        // The full-screen layout replaces the root's size with the values from createLayoutParams.
        if (fullScreen) {
            RelativeLayout.LayoutParams params = createLayoutParams();
            rootView.setLayoutParams(params);
            rootView.requestLayout();
        }

    }

    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        // Hides only the text; a running countdown keeps ticking, and its next tick makes the text
        // visible again.
        if (punishTimeText != null) {
            punishTimeText.setVisibility(View.GONE);
        }
    }

    /**
     * Called on every countdown tick; it makes the text visible if needed and shows the remaining
     * time in whole seconds.
     */
    public void setPunishTime(long millisUntilFinished) {

        Logger.d(TAG, "setPunishTime time = " + millisUntilFinished);
        //倒计时ui
        if (punishTimeText.getVisibility() != View.VISIBLE) {
            punishTimeText.setVisibility(View.VISIBLE);
        }
        // Integer division truncates, so 59,600 ms is passed as 59 seconds to formatSeconds.
        punishTimeText.setText(context.getString(R.string.kk_happy_pk_punishment) + CommonUtils.formatSeconds(millisUntilFinished / 1000));
    }

    public void setDancePunishResult(final PkUserInfo sourceInfo, final PkUserInfo targetInfo, final int punishTime, final String userName) {
        Logger.d(TAG, "setDancePunishResultInfo ** sourceInfo = " + sourceInfo + " *** targetInfo = " + targetInfo + " *** punishTime = " + punishTime + " *** rightNickName = " + userName);
        // A null side returns before anything runs: the panel stays as it was and no countdown
        // starts.
        if (sourceInfo == null || targetInfo == null) {
            return;
        }
        runUI(new Runnable() {
            @Override
            public void run() {
                if (rootView.getVisibility() != View.VISIBLE) {
                    rootView.setVisibility(View.VISIBLE);
                }
                // The countdown starts before the pair is reordered; it depends only on
                // punishTime.
                startPunishCountDown(punishTime);

                // If sourceInfo is the local user, the pair is kept; otherwise it is swapped. That
                // includes the case where neither side matches myId, so the left slot holds the
                // local user only when the local user is one of the two.
                if (sourceInfo.userId == myId) {
                    DancePunishPanel.this.sourceInfo = sourceInfo;
                    DancePunishPanel.this.targetInfo = targetInfo;
                } else {
                    DancePunishPanel.this.sourceInfo = targetInfo;
                    DancePunishPanel.this.targetInfo = sourceInfo;
                }
                // The name and follow button always describe the right-hand side after reordering.
                setTargetUser(DancePunishPanel.this.targetInfo.userId, userName);

                if (!fullScreen) {
                    // Strictly higher score wins: for example, 120 against 80 takes this branch
                    // and dims the right cover.
                    if (DancePunishPanel.this.sourceInfo.score > DancePunishPanel.this.targetInfo.score) {
                        leftWinLayout.setVisibility(View.VISIBLE);
                        leftWinBg.setVisibility(View.VISIBLE);
                        rightWinLayout.setVisibility(View.GONE);
                        drawImage.setVisibility(View.GONE);

                        // The win background animation starts one second after the layout is
                        // shown, while the win image animation below starts at once.
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                leftWinAnim = (AnimationDrawable) leftWinBg.getDrawable();
                                if (leftWinAnim != null) {
                                    leftWinAnim.start();
                                }
                            }
                        }, 1000L);

                        // In this branch the left win image's drawable is stored in rightWinAnim;
                        // the field holds whichever image animation was started last.
                        rightWinAnim = (AnimationDrawable) leftWinImg.getDrawable();
                        if (rightWinAnim != null) {
                            rightWinAnim.start();
                        }

                        // The winner's cover is cleared and the loser's is tinted with
                        // kk_7f000000.
                        leftPunishCover.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        rightPunishCover.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
                    } else if (DancePunishPanel.this.sourceInfo.score < DancePunishPanel.this.targetInfo.score) {
                        leftWinLayout.setVisibility(View.GONE);
                        rightWinLayout.setVisibility(View.VISIBLE);
                        rightWinBg.setVisibility(View.VISIBLE);
                        drawImage.setVisibility(View.GONE);

                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                leftWinAnim = (AnimationDrawable) rightWinBg.getDrawable();
                                if (leftWinAnim != null) {
                                    leftWinAnim.start();
                                }
                            }
                        }, 1000L);

                        rightWinAnim = (AnimationDrawable) rightWinImg.getDrawable();
                        if (rightWinAnim != null) {
                            rightWinAnim.start();
                        }

                        rightPunishCover.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                        leftPunishCover.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));

                    } else {
                        // Equal scores, 0 against 0 included, show the draw image and tint both
                        // covers.
                        leftWinLayout.setVisibility(View.GONE);
                        rightWinLayout.setVisibility(View.GONE);
                        drawImage.setVisibility(View.VISIBLE);
                        leftPunishCover.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
                        rightPunishCover.setBackgroundColor(context.getResources().getColor(R.color.kk_7f000000));
                    }

                    //5秒后恢复
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resetResultViews();
                        }
                    }, 5000L);
                }

            }
        });

    }

    /**
     * Hides every result view and clears both covers, with null checks so it can run before or
     * after binding. clearAnimation affects view animations only, not the AnimationDrawable
     * instances started above.
     */
    public void resetResultViews() {
        if (leftWinLayout != null) {
            leftWinLayout.clearAnimation();
            leftWinLayout.setVisibility(View.GONE);
        }

        if (leftWinBg != null) {
            leftWinBg.clearAnimation();
            leftWinBg.setVisibility(View.GONE);
        }

        if (rightWinLayout != null) {
            rightWinLayout.clearAnimation();
            rightWinLayout.setVisibility(View.GONE);
        }

        if (rightWinBg != null) {
            rightWinBg.clearAnimation();
            rightWinBg.setVisibility(View.GONE);
        }

        if (drawImage != null) {
            drawImage.setVisibility(View.GONE);
        }

        // Covers are reset only when a context exists, since the color is looked up through its
        // resources.
        if (leftPunishCover != null && context != null) {
            leftPunishCover.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }

        if (rightPunishCover != null && context != null) {
            rightPunishCover.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Hides only the root view; the countdown and any queued reset keep going unless
     * cancelCountDown or release is called.
     */
    public void hidePanel() {
        runUI(new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Hiding the text does not stop the timer, whose next tick shows it again.
     */
    public void hidePunishTime() {
        runUI(new Runnable() {
            @Override
            public void run() {
                punishTimeText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stores the id used by both click handlers. An empty or null nickname hides the whole name
     * row instead of showing blank text.
     */
    public void setTargetUser(long userId, String nickName) {
        attentionUserId = userId;
        if (!TextUtils.isEmpty(nickName)) {
            nameText.setText(NameUtil.format(nickName, 3));
            nameLayout.setVisibility(View.VISIBLE);
        } else {
            nameLayout.setVisibility(View.GONE);
        }

        // The follow button shows only when AppConfig does not report the user as already
        // followed.
        boolean isAttention = AppConfig.getInstance().isAttention(userId);
        if (isAttention) {
            attentionText.setVisibility(View.GONE);
        } else {
            attentionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates are ignored unless userId matches the current target, so follow changes for other
     * users leave the button alone.
     */
    public void setAttentionVisible(final boolean isAttention, long userId) {
        if (userId == attentionUserId) {
            runUI(new Runnable() {
                @Override
                public void run() {
                    attentionText.setVisibility(isAttention ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Builds the full-screen size: screen width by a 16:9-derived height, with a top margin of 83
     * dp and no other margins.
     */
    private RelativeLayout.LayoutParams createLayoutParams() {
        int width = AppPaths.screenWidth;
        // Integer math in this order: a width of 1080 gives 540, then 8640, then a height of 960.
        // An odd width loses its half first, so 1081 also gives 960.
        int height = width / 2 * 16 / 9;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.topMargin = CommonUtils.dip2px(83f);
        layoutParams.leftMargin = 0;
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;
        return layoutParams;
    }

    private void startPunishCountDown(int punishTime) {
        Logger.d(TAG, "startPunishCountDownTimer *** timeSec = " + punishTime);
        // A punishTime of zero or less starts nothing, and any earlier timer is left running.
        if (punishTime > 0) {
            if (punishTimer != null) {
                punishTimer.cancel();
                punishTimer = null;
            }
            // punishTime is in seconds, converted to milliseconds, with one tick each second; 60
            // gives a 60,000 ms timer.
            punishTimer = new CountDownTimer(punishTime * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Logger.d(TAG, "onTick ** millisUntilFinished = " + millisUntilFinished);
                    setPunishTime(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    Logger.d(TAG, "onFinish");
                    // The listener is told before the text is hidden. After release has cleared
                    // the listener, only the hide happens.
                    if (listener != null) {
                        listener.onCountDownFinish();
                    }
                    punishTimeText.setVisibility(View.GONE);
                }
            };
            punishTimer.start();
        }
    }

    /**
     * Stops the countdown without hiding the text, so the last shown time stays on screen.
     */
    public void cancelCountDown() {
        if (punishTimer != null) {
            punishTimer.cancel();
            punishTimer = null;
        }
    }

    public void release() {
        cancelCountDown();
        // Clears every pending post on mainHandler, including the delayed animation starts and the
        // five-second reset.
        mainHandler.removeCallbacksAndMessages(null);
        listener = null;
    }

    /**
     * Callbacks from this panel. Name and follow clicks receive the id stored by setTargetUser.
     */
    public interface PunishListener {
        void onCountDownFinish();

        void onNameClick(long uid);

        void onAttentionClick(long uid);
    }
}
