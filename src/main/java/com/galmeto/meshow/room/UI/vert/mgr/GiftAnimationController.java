/*
 * Animates gift icons inside a RelativeLayout gift area placed over a grid of seats.
 * playGiftAnimation flies an icon from one seat to the screen centre, then to the target seat,
 * then fades it. The type then decides whether the view is removed, turned into an animated image
 * player, or removed with the end callback fired. showGiftBanner puts a per-seat animated banner
 * above a seat, replacing any banner already on that seat, and can follow it with a year frame
 * held for three seconds. Animators, players and countdown timers are collected in three lists so
 * release can stop all of them.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftResource;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.util.AnimatorUtils;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.DownloadManager;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.struct.ApngPlayer;
import com.galmeto.meshow.room.util.CountdownTimer;

import java.util.ArrayList;
import java.util.List;

public class GiftAnimationController {
    /**
     * These constants are computed once when the class loads, from whatever AppPaths.screenWidth
     * holds at that moment.
     */
    public final static int halfScreenWidth = AppPaths.screenWidth / 2;
    /**
     * The vertical centre of the 4:3 video area plus half the seat top offset; a 1080 px screen
     * gives 405 + topOffset / 2.
     */
    public final static int giftTargetY = (int) (AppPaths.screenWidth * 3f / 4 / 2) + SeatInfo.topOffset / 2;
    public final static int giftIconSize = CommonUtils.dpToPx(40);
    public final static int bannerGiftSize = CommonUtils.dpToPx(60);

    private Context context;

    private RelativeLayout giftArea;

    private List<Animator> runningAnimators = new ArrayList<Animator>();

    private List<ApngPlayer> floatingGifts = new ArrayList<>();

    private List<CountdownTimer> countdownTimers = new ArrayList<>();

    private DateRoomManager.DateRoomCallback animationEndListener;

    public GiftAnimationController(Context context, View root) {
        this.context = context;
        giftArea = (RelativeLayout) root.findViewById(R.id.gift_area);
    }

    public void setAnimationListener(DateRoomManager.DateRoomCallback listener) {
        this.animationEndListener = listener;
    }

    public void playGiftAnimation(SeatInfo sourceSeat, SeatInfo targetSeat, int type, int giftId) {
        // If either seat is missing, nothing is drawn.
        if (sourceSeat == null || targetSeat == null)
            return;

        ImageView giftView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(giftIconSize, giftIconSize);
        // Seat index 2147483646 is centred horizontally, side seats take the fourth column, and
        // the others use index % 4 as their column. With a cell width of 270 and an icon of 120,
        // index 5 gets a left margin of 270 + 75 = 345.
        if (sourceSeat.index == 2147483646) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        } else if (sourceSeat.isSideSeat()) {
            params.leftMargin = SeatInfo.cellWidth * 3 + (SeatInfo.cellWidth - giftIconSize) / 2;
        } else {
            params.leftMargin = SeatInfo.cellWidth * (sourceSeat.index % 4) + (SeatInfo.cellWidth - giftIconSize) / 2;
        }
        // Centres the icon vertically on the seat's Y.
        params.topMargin = (sourceSeat.getY() - giftIconSize / 2);

        Glide.with(context).load(GiftManager.getInstance().getGiftIconUrl(giftId)).asBitmap().into(giftView);

        giftView.setLayoutParams(params);
        giftArea.addView(giftView);

        // Scale out
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 0.0f, 1.33f, 1.0f);
        // First phase: the icon pops from nothing to 1.33x and settles at 1x over 800 ms.
        xAnimator.setDuration(800);

        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 0.0f, 1.33f, 1.0f);
        yAnimator.setDuration(800);

        AnimatorSet scaleOutAnimator = new AnimatorSet();
        scaleOutAnimator.play(xAnimator).with(yAnimator);

        // Leave for center
        int speed = 920;
        // Translations are offsets from the icon's laid-out position, so each target is a
        // difference from the source seat. A seat at X 100 on a 1080 screen moves 440 px right to
        // reach the centre.
        ObjectAnimator outTranslationX = AnimatorUtils.translateX(giftView, speed, 0f, halfScreenWidth - sourceSeat.getX());
        ObjectAnimator outTranslationY = AnimatorUtils.translateY(giftView, speed, 0f, giftTargetY - sourceSeat.getY());

        // Scale from small to big
        ObjectAnimator outScaleUpX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 1.0f, 2.67f);
        // The icon grows to 2.67x during the 920 ms flight to the centre.
        outScaleUpX.setDuration(speed);
        ObjectAnimator outScaleUpY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 1.0f, 2.67f);
        outScaleUpY.setDuration(speed);

        AnimatorSet leaveForCenter = new AnimatorSet();
        leaveForCenter.setStartDelay(160);
        leaveForCenter.play(outTranslationX).with(outTranslationY).with(outScaleUpX).with(outScaleUpY);

        // Move to target
        ObjectAnimator inTranslationX = AnimatorUtils.translateX(giftView, speed, halfScreenWidth - sourceSeat.getX(), targetSeat.getX() - sourceSeat.getX());
        // The second leg starts where the first ended, the centre offset, and ends at the target
        // seat's offset from the source.
        ObjectAnimator inTranslationY = AnimatorUtils.translateY(giftView, speed, giftTargetY - sourceSeat.getY(), targetSeat.getY() - sourceSeat.getY());

        // Move to target, scale from big to small
        ObjectAnimator inScaleDownX = ObjectAnimator.ofFloat(giftView, View.SCALE_X, 2.67f, 1f);
        inScaleDownX.setDuration(speed);
        ObjectAnimator inScaleDownY = ObjectAnimator.ofFloat(giftView, View.SCALE_Y, 2.67f, 1f);
        inScaleDownY.setDuration(speed);

        AnimatorSet animatorSetB = new AnimatorSet();
        animatorSetB.setStartDelay(160);
        animatorSetB.play(inTranslationX).with(inTranslationY).with(inScaleDownX).with(inScaleDownY);

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(giftView, View.ALPHA, 1f, 0f);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.setStartDelay(160);
        alphaAnimator.setDuration(320);

        AnimatorSet playTrack = new AnimatorSet();
        // Order is scale-out, then the flight to the centre, then the flight to the target, each
        // later step delayed 160 ms. Together with the fade this takes about 800 + 1080 + 1080 +
        // 480 = 3440 ms.
        playTrack.play(leaveForCenter).before(animatorSetB).after(scaleOutAnimator);

        AnimatorSet animatorSet = new AnimatorSet();
        // The fade runs only after the whole track finishes.
        animatorSet.play(playTrack).before(alphaAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Type 5 just removes the icon.
                if (type == 5) {
                    giftArea.removeView(giftView);

                } else if (type == 6) {
                    // 横幅继续播放
                    giftView.setAlpha(1f);
                    ApngPlayer player = new ApngPlayer();
                    player.setListener(new ApngPlayer.ApngListener() {
                        @Override
                        public void onEnd() {
                            giftArea.removeView(giftView);
                        }
                    });
                    // Plays for a duration GiftManager gives for this gift and type; the view is
                    // removed when the player ends.
                    player.play(giftView, CommonUtils.toDuration(GiftManager.getInstance().getPlayDuration(giftId, type)));

                    floatingGifts.add(player);

                } else {
                    // 移除布局
                    giftArea.removeView(giftView);

                    // Only this default branch notifies the listener.
                    if (animationEndListener != null)
                        animationEndListener.onAction();
                }
            }
        });

        animatorSet.start();
        // Kept so release can cancel it.
        runningAnimators.add(animatorSet);
    }

    /**
     * Show banner gift icon above the specified seat
     *
     * @param seat
     * @param giftId
     */
    public void showGiftBanner(SeatInfo seat, final int giftId, final int year) {
        if (seat == null)
            return;

        // Looks for the first banner already showing on this seat.
        ApngPlayer pre = null;
        for (ApngPlayer apngPlayer : floatingGifts) {
            if (seat.index == apngPlayer.getSeatIndex()) {
                pre = apngPlayer;
                break;
            }
        }
        // Recycle previous banner gift resource
        if (pre != null) {
            // Cancelling the old countdown stops it removing the old view and player later.
            CountdownTimer timer = pre.getCountdownTimer();
            if (timer != null) {
                timer.cancel();
                countdownTimers.remove(timer);
            }
            ImageView previousImageView = pre.getImageView();
            if (previousImageView != null) {
                giftArea.removeView(previousImageView);
            }
            pre.release();
            floatingGifts.remove(pre);
        }

        final ImageView giftView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerGiftSize, bannerGiftSize);
        // Side seats use a fixed 38dp top. Grid seats use their row (index / 4) times the cell
        // height, plus 25dp and the top offset; the centred seat takes the first row's top.
        if (seat.isSideSeat()) {
            // Side seats use the fourth column, as in the flight animation.
            params.leftMargin = SeatInfo.cellWidth * 3 + (SeatInfo.cellWidth - bannerGiftSize) / 2;
            params.topMargin = CommonUtils.dpToPx(38);
        } else {
            if (seat.index == 2147483646) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else {
                params.leftMargin = SeatInfo.cellWidth * (seat.index % 4) + (SeatInfo.cellWidth - bannerGiftSize) / 2;
            }
            params.topMargin = (SeatInfo.cellHeight * (seat.index == 2147483646 ? 0 : seat.index / 4) + CommonUtils.dpToPx(25) + SeatInfo.topOffset);
        }
        giftView.setLayoutParams(params);
        giftArea.addView(giftView);

        final GiftResource gift = DownloadManager.getInstance().getGiftById(giftId);
        // A player is created and tracked only when the resource exists and has an icon URL.
        if (gift != null && !TextUtils.isEmpty(gift.getIconUrl())) {
            // The player is tagged with the seat index so a later banner for the same seat can
            // find and replace it.
            ApngPlayer player = new ApngPlayer(seat.index);
            player.play(giftView, gift.getIconUrl());

            player.setListener(new ApngPlayer.ApngListener() {
                @Override
                public void onEnd() {
                    // With nothing remaining, the banner ends here without a year frame.
                    if (gift.remaining <= 0) {
                        floatingGifts.remove(player);
                        giftArea.removeView(giftView);
                        return;
                    }
                    // The year frame is shown only when a URL exists for that year.
                    if (!TextUtils.isEmpty(gift.getFrameUrl(year))) {
                        // Play year image
                        giftView.setImageURI(Uri.parse(gift.getFrameUrl(year)));

                        // Wait 3 seconds
                        final CountdownTimer countdown = new CountdownTimer(3000);
                        // Stored on the player so a replacement banner on this seat can cancel it.
                        player.setCountdownTimer(countdown);
                        countdown.setListener(new CountdownTimer.CountdownListener() {
                            @Override
                            public void onEnd() {
                                giftArea.removeView(giftView);
                                countdownTimers.remove(countdown);
                                floatingGifts.remove(player);
                            }
                        });
                        countdown.start();
                        countdownTimers.add(countdown);
                    }
                }
            });

            floatingGifts.add(player);
        }
    }

    public void hideGiftArea() {
        if (giftArea != null) {
            // GONE hides the area without affecting running animators or players.
            giftArea.setVisibility(View.GONE);
        }
    }

    public void showGiftArea() {
        if (giftArea != null) {
            giftArea.setVisibility(View.VISIBLE);
        }
    }

    public void release() {
        for (Animator animator : runningAnimators) {
            if (animator != null) {
                // Listeners are removed before cancelling because cancel fires onAnimationEnd.
                // That would otherwise remove views, start players or call the end listener during
                // release.
                animator.removeAllListeners();
                animator.cancel();
            }
        }

        for (ApngPlayer player : floatingGifts) {
            player.release();
        }

        for (CountdownTimer timer : countdownTimers) {
            timer.cancel();
        }
    }
}
