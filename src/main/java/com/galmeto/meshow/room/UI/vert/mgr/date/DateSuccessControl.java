/*
 * Shows the popup that celebrates a matched pair of seats inside a given container. showSuccess
 * fills in the left and right seat views, pops both avatars in with delayed scale animations, and
 * plays an APNG animation once, removing the popup when it ends. 2.6 seconds in, a timer reveals
 * the name bars and chains four single-character scale animations one after another. Each call
 * first stops the running APNG, cancels the pending timer and detaches the popup, so a new match
 * replaces the old one. Animators are tracked in a list so that release can stop them along with
 * the player, the timers and the popup.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.DownloadManager;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.struct.ApngPlayer;
import com.galmeto.meshow.room.util.CountdownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 牵手成功动画弹窗
 */
public class DateSuccessControl {
    private Context context;
    private ViewGroup container;

    private View rootView;

    /**
     * 逐字出现的文字容器
     */
    private LinearLayout textAnimRoot;

    //中间动画
    private ApngPlayer apngPlayer;

    //2600ms后显示名字栏和文字动画
    private CountdownTimer countdownTimer;

    //备用计时器，释放时停止
    private CountdownTimer backupTimer;

    //左座位
    private CircleImageView leftAvatar;
    private TextView leftPosition;
    private View leftPositionRoot;
    private TextView leftGuestName;
    private View leftNameBar;

    //右座位
    private CircleImageView rightAvatar;
    private TextView rightPosition;
    private TextView rightGuestName;
    private View rightPositionRoot;
    private View rightNameBar;

    //中间动画摆放位置
    private ImageView animPlay;

    //动画缓存
    private List<Animator> animators;

    public DateSuccessControl(Context context, ViewGroup container, RoomContext roomContext) {
        this.context = context;
        this.container = container;

        // Inflated with attachToRoot set to false, so the popup joins the container only when
        // showSuccess runs and can be removed and re-added on each call.
        rootView = LayoutInflater.from(context).inflate(R.layout.kk_date_success_layout, container, false);

        //文字动画
        textAnimRoot = (LinearLayout) rootView.findViewById(R.id.text_anim_root);

        //左座位
        leftAvatar = (CircleImageView) rootView.findViewById(R.id.avatar_left);
        leftAvatar.setBorderWidth(0);
        leftPosition = (TextView) rootView.findViewById(R.id.position_left);
        leftPositionRoot = rootView.findViewById(R.id.position_left_root);
        leftGuestName = (TextView) rootView.findViewById(R.id.guest_name_left);
        leftNameBar = rootView.findViewById(R.id.name_bar_left);
        // The name bars stay hidden until the countdown reveals them.
        leftNameBar.setVisibility(View.GONE);

        //右座位
        rightAvatar = (CircleImageView) rootView.findViewById(R.id.avatar_right);
        rightAvatar.setBorderWidth(0);
        rightPosition = (TextView) rootView.findViewById(R.id.position_right);
        rightGuestName = (TextView) rootView.findViewById(R.id.guest_name_right);
        rightPositionRoot = rootView.findViewById(R.id.position_right_root);
        rightNameBar = rootView.findViewById(R.id.name_bar_right);
        rightNameBar.setVisibility(View.GONE);

        //动画播放
        animPlay = (ImageView) rootView.findViewById(R.id.anim_play);
        animators = new ArrayList<>();

        int widthMargin = CommonUtils.dp2px(25.0F);
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) animPlay.getLayoutParams();
        // The animation view is 25 dp wider than the screen. Its height is 25 dp divided by
        // 0.5625, plus designWidth. At a density where 25 dp is 75 px, the height is 133 px plus
        // designWidth, since 75 / 0.5625 = 133.3, truncated.
        layoutParams.width = AppPaths.screenWidth + widthMargin;
        layoutParams.height = (int) (widthMargin / 0.5625f + AppPaths.designWidth);
        animPlay.setLayoutParams(layoutParams);
    }

    /**
     * 头像弹窗重置
     */
    private void resetAvatarScale() {
        // Scale 0 hides the avatars until their delayed pop-in animations start, so a new popup
        // does not begin at the size the previous one ended at.
        leftAvatar.setScaleX(0);
        leftAvatar.setScaleY(0);

        rightAvatar.setScaleX(0);
        rightAvatar.setScaleY(0);
    }

    public void showSuccess(SeatInfo seatInfo1, SeatInfo seatInfo2, int matchCpNum) {
        // A missing seat, or no animation file for matchCpNum, returns before anything is stopped,
        // so a popup that is already playing keeps going.
        if (seatInfo1 == null || seatInfo2 == null) {
            return;
        }
        String apngPath = CommonUtils.getValidFilePath(DownloadManager.getInstance().getAnimationPath(matchCpNum));
        Logger.log("DateSuccessControl", "apngPath => " + apngPath);
        if (TextUtils.isEmpty(apngPath)) {
            return;
        }
        //先停掉之前的动画
        if (apngPlayer != null && apngPlayer.isPlaying()) {
            Logger.log("DateSuccessControl", "移除正在播的牵手动画");
            apngPlayer.stop();
        }

        //移除掉上一次弹窗
        container.removeView(rootView);

        //中左位置名字背景颜色
        if (seatInfo1.getSex() == 1) {
            // A sex value of 1 picks the male bar and blue position text. Any other value,
            // including 0, picks the female style.
            leftNameBar.setBackgroundResource(R.drawable.kk_date_success_male);
            leftPosition.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
        } else {
            leftNameBar.setBackgroundResource(R.drawable.kk_date_success_female);
            leftPosition.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
        }
        //右位置名字背景颜色
        if (seatInfo2.getSex() == 1) {
            rightNameBar.setBackgroundResource(R.drawable.kk_date_success_male);
            rightPosition.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
        } else {
            rightNameBar.setBackgroundResource(R.drawable.kk_date_success_female);
            rightPosition.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
        }
        // Hidden again because a previous popup may have left them visible.
        rightNameBar.setVisibility(View.GONE);
        leftNameBar.setVisibility(View.GONE);
        animPlay.setVisibility(View.VISIBLE);

        //重置上一次弹窗结束时的动画状态
        resetAvatarScale();

        //添加弹窗
        container.addView(rootView);

        //设置缩放动画
        ObjectAnimator animatorScaleLeftX = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_X, 0, 1.5F, 1);
        // Each avatar grows from 0 past 1.5 and settles at 1 over 300 ms. The left starts after
        // 320 ms and the right after 500 ms, so they pop in one after the other. These sets stay
        // in animators until release.
        animatorScaleLeftX.setDuration(300);
        ObjectAnimator animatorScaleLeftY = ObjectAnimator.ofFloat(leftAvatar, View.SCALE_Y, 0, 1.5F, 1);
        animatorScaleLeftY.setDuration(300);
        AnimatorSet animatorSetLeft = new AnimatorSet();
        animatorSetLeft.play(animatorScaleLeftX).with(animatorScaleLeftY);
        animatorSetLeft.setStartDelay(320);
        animatorSetLeft.start();
        animators.add(animatorSetLeft);

        //设置缩放动画
        ObjectAnimator animatorScaleRightX = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_X, 0, 1.5F, 1);
        animatorScaleRightX.setDuration(300);
        ObjectAnimator animatorScaleRightY = ObjectAnimator.ofFloat(rightAvatar, View.SCALE_Y, 0, 1.5F, 1);
        animatorScaleRightY.setDuration(300);
        AnimatorSet animatorSetRight = new AnimatorSet();
        animatorSetRight.play(animatorScaleRightX).with(animatorScaleRightY);
        animatorSetRight.setStartDelay(500);
        animatorSetRight.start();
        animators.add(animatorSetRight);

        //中左座位
        AvatarLoader.loadAvatar(context, seatInfo1.getSex(), CommonUtils.dp2px(60.0F), seatInfo1.getAvatarUrl(), leftAvatar);
        // The sponsor's seat is labelled with the kk_guan string. Other seats show position + 1,
        // which is added as integers before the string concatenation, so position 3 shows "4".
        if (DateState.isCurrentPosition(seatInfo1.position)) {
            leftPosition.setText(R.string.kk_guan);
        } else {
            leftPosition.setText(seatInfo1.position + 1 + "");
        }
        leftPositionRoot.setVisibility(View.VISIBLE);

        leftGuestName.setText(seatInfo1.getNickname());
        //右座位
        AvatarLoader.loadAvatar(context, seatInfo2.getSex(), CommonUtils.dp2px(60.0F), seatInfo2.getAvatarUrl(), rightAvatar);
        if (DateState.isCurrentPosition(seatInfo2.position)) {
            rightPosition.setText(R.string.kk_guan);
        } else {
            rightPosition.setText(seatInfo2.position + 1 + "");
        }
        rightPositionRoot.setVisibility(View.VISIBLE);

        rightGuestName.setText(seatInfo2.getNickname());
        //中间动画，播放1次，结束后移除弹窗
        apngPlayer = new ApngPlayer();
        // Played once. Its end listener removes the popup, while the name bars and text follow
        // their own timer.
        apngPlayer.setDelay(0L);
        apngPlayer.play(animPlay, apngPath, 1);
        apngPlayer.setListener(new ApngPlayer.ApngListener() {
            @Override
            public void onPlayEnd() {
                container.removeView(rootView);
            }
        });

        //2600ms后显示名字栏并逐字播放文字
        if (countdownTimer != null) {
            // Cancelling the earlier timer keeps a stale reveal from firing into the new popup.
            countdownTimer.cancel();
        }
        countdownTimer = new CountdownTimer(2600L);
        countdownTimer.setListener(new CountdownTimer.CountdownListener() {
            @Override
            public void onTimeUp() {
                leftNameBar.setVisibility(View.VISIBLE);
                rightNameBar.setVisibility(View.VISIBLE);

                // Each character starts only in the end callback of the one before it, so the four
                // 200 ms animations run in sequence and finish about 800 ms after the reveal.
                playTextAnimation("牵", new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        playTextAnimation("手", new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                playTextAnimation("成", new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        playTextAnimation("功", new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });

        // The text row is cleared right after the timer starts, well before its 2600 ms run out,
        // so the previous popup's characters are gone before new ones are appended.
        countdownTimer.start();

        //清空以前的动画
        textAnimRoot.removeAllViews();
    }

    /**
     * Appends one bold 50 sp character to the end of the text row and scales it from 0 past 1.3 to
     * 1 over 200 ms. When it ends, the set removes itself from animators before calling listener,
     * so finished text animations are not kept. The listener may be null.
     */
    private void playTextAnimation(String text, Animator.AnimatorListener listener) {
        //添加文字动画
        TextView textView = new TextView(context);
        textView.setTextSize(50);
        textView.setTextColor(Color.parseColor("#FF3684"));
        textView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setText(text);
        textView.setLayoutParams(layoutParams);
        textAnimRoot.addView(textView);

        //设置缩放动画
        ObjectAnimator animatorScaleX = ObjectAnimator.ofFloat(textView, View.SCALE_X, 0, 1.3F, 1);
        ObjectAnimator animatorScaleY = ObjectAnimator.ofFloat(textView, View.SCALE_Y, 0, 1.3F, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(animatorScaleX).with(animatorScaleY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animators.remove(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        animatorSet.start();
        animators.add(animatorSet);
    }


    /**
     * Stops the player and both timers, detaches the popup and clears the text row. The loop
     * removes listeners before cancelling because cancelling an Android animator also delivers
     * onAnimationEnd. Otherwise that callback would start the next character and remove entries
     * from animators while the loop is still walking it.
     */
    public void release() {
        if (apngPlayer != null) {
            apngPlayer.stop();
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (backupTimer != null) {
            backupTimer.cancel();
        }
        if (rootView != null) {
            container.removeView(rootView);
        }
        if (textAnimRoot != null) {
            textAnimRoot.removeAllViews();
        }
        //清空动画
        for (Animator animator : animators) {
            animator.removeAllListeners();
            animator.cancel();
        }
        animators.clear();
    }

}
