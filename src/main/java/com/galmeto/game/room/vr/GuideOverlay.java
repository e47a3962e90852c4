/*
 * Inflates full-screen guide overlays into a RelativeLayout that the caller supplies.
 * showCountDownGuide starts looping animations and fills in a prompt string and two drawn guide
 * lines. It then blocks touches and counts down ten seconds before it removes itself and calls the
 * finish callback. showPermissionGuide shows a one-button panel that removes itself when the
 * button is clicked and then forwards the click. Both methods pass the same layoutParams instance
 * to addView, so each overlay fills its parent.
 */
package com.galmeto.game.room.vr;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.game.room.R;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.CommonUtils;

public class GuideOverlay {

    private static final String TAG = GuideOverlay.class.getSimpleName();

    /**
     * Used to inflate the overlay layouts and to convert the guide-line points from dp to pixels.
     */
    private Context context;
    private RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);

    public interface OnFinishCallback {
        void onFinish();
    }

    public GuideOverlay(Context context) {
        this.context = context;
    }


    /**
     * 展示手势控制教程
     *
     * @param parent     父view
     * @param idRes      展示的语句id资源
     * @param onFinishCb 教程完成回调
     */
    public void showCountDownGuide(RelativeLayout parent, int idRes, OnFinishCallback onFinishCb) {
        final RelativeLayout container = parent;
        final View view = View.inflate(context, R.layout.kk_vr_guide_count_down, null);
        final OnFinishCallback callback = onFinishCb;
        final TextView countDownTv = (TextView) view.findViewById(R.id.count_down_tv);
        TextView openMicDescription = (TextView) view.findViewById(R.id.open_mic_description);
        TextView countDownSecondTv = (TextView) view.findViewById(R.id.count_down_second_tv);
        ImageView leftView = (ImageView) view.findViewById(R.id.kk_vr_guide_left);
        ImageView rightView = (ImageView) view.findViewById(R.id.kk_vr_guide_right);

        ImageView circle = (ImageView) view.findViewById(R.id.kk_vr_guide_click_circle);
        // The circle pulses, fading from opaque to transparent while it grows from a quarter to
        // full size. setDuration on the set applies 1280 ms to each child. A repeat count of 1000
        // means 1001 plays, about 1281 seconds or 21 minutes of pulsing.
        AnimatorSet animation = new AnimatorSet();
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(circle, "alpha", 1f, 0f);
        fadeAnim.setRepeatCount(1000);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(circle, "scaleX", 0.25f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(circle, "scaleY", 0.25f, 1f);
        scaleX.setRepeatCount(1000);
        scaleY.setRepeatCount(1000);
        animation.playTogether(fadeAnim, scaleX, scaleY);
        animation.setDuration(1280).start();

        ((AnimationDrawable)leftView.getDrawable()).start();
        ((AnimationDrawable)rightView.getDrawable()).start();
        // idRes is a string resource id resolved here. The countdown digits and their seconds
        // label use the same colour resource.
        openMicDescription.setText(ResourceUtil.getString(idRes));
        countDownTv.setTextColor(ResourceUtil.getColor(R.color.kk_ff7900));
        countDownSecondTv.setTextColor(ResourceUtil.getColor(R.color.kk_ff7900));

        // Each guide line gets its tip text and three points. The points are given in dp and
        // converted to pixels for the current screen density, and the left and right lines use
        // different point sets.
        VRGuideDrawView leftLine = (VRGuideDrawView) view.findViewById(R.id.kk_vr_guide_left_line);
        String leftTip = ResourceUtil.getString(R.string.kk_vr_guide_left_tip);
        leftLine.setGuide(leftTip,
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 30F), CommonUtils.dp2px(context, 60F)),
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 50F), CommonUtils.dp2px(context, 30F)),
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 130F), CommonUtils.dp2px(context, 30F)));

        VRGuideDrawView rightLine = (VRGuideDrawView) view.findViewById(R.id.kk_vr_guide_right_line);
        String rightTip = ResourceUtil.getString(R.string.kk_vr_guide_right_tip);
        rightLine.setGuide(rightTip,
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 40F), CommonUtils.dp2px(context, 30F)),
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 60F), CommonUtils.dp2px(context, 60F)),
                new VRGuideDrawView.GuidePoint(CommonUtils.dp2px(context, 140F), CommonUtils.dp2px(context, 60F)));

        // The overlay is added before the timer starts, so the timer's removeView has an attached
        // view to take out.
        container.addView(view, layoutParams);
        // Returning true consumes every touch on the overlay, so views underneath get no input
        // while the guide is showing.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        CountDownTimer downTimer = new CountDownTimer(10000, 990) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (countDownTv != null) {
                    // Adding 15 ms before dividing rounds a remaining time just under a whole
                    // second up to it. For example, 9990 ms gives 10005/1000 = 10 rather than 9,
                    // while 9500 ms still gives 9.
                    countDownTv.setText(String.valueOf((millisUntilFinished + 15) / 1000));
                }
            }

            @Override
            public void onFinish() {
                // The overlay is removed first and the caller notified second, so the callback
                // runs with the guide already gone. A null callback just skips the notification.
                if (container != null && view != null) {
                    container.removeView(view);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        downTimer.start();
    }

    /**
     * 展示权限引导
     *
     * @param parent   父view
     * @param listener 按钮点击回调
     */
    public void showPermissionGuide(RelativeLayout parent, View.OnClickListener listener) {
        final RelativeLayout container = parent;
        final View.OnClickListener onClickListener = listener;
        final View view = View.inflate(context, R.layout.kk_vr_guide_permission, null);
        ImageView imgRecivePermission = (ImageView) view.findViewById(R.id.kk_vr_img_permission);
        TextView btnOpenMicPositive = (TextView) view.findViewById(R.id.btn_open_mic_positive);
        btnOpenMicPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay removes itself before the click is forwarded. The listener is called
                // without a null check, so callers must pass one.
                container.removeView(view);
                onClickListener.onClick(v);
            }
        });
        // The click handler is attached before the view is added, so the button responds as soon
        // as it appears.
        imgRecivePermission.setImageResource(R.drawable.kk_vr_img_setting_meshow);
        btnOpenMicPositive.setBackgroundResource(R.drawable.kk_vr_btn_bg);
        container.addView(view, layoutParams);

    }

}
