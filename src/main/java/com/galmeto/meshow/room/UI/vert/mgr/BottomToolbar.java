package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.bangim.app.im.ImChatManager;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.RoomUser;
import com.galmeto.kkcommon.util.AnimationUtil;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.SimpleAnimatorListener;
import com.galmeto.kkcommon.util.anim.CurveAnimator;
import com.galmeto.kkcommon.util.anim.CurveCallback;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

/**
 * Bottom bar of the room: chat, private chat, more, gift, game and mic buttons, plus the unread
 * chat badge and a periodic gift shake. In game mode the bar fades out before opening chat or gift
 * panels.
 */
public class BottomToolbar extends BaseRoomManager
        implements ImChatManager.ChatCountListener,
        PkRoomListener.TimerListener, PkRoomListener.PageListener {

    private final View bottomLayout;
    private final ImageView privateChatButton, moreButton, giftButton;
    /**
     * The checks for canOpenPublicChat and canOpenPrivateChat, and the more, game and mic
     * branches, call callback without a null check, so callback must be set before any click.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_public_chat) {
                if (callback.canOpenPublicChat()) {
                    if (gameMode) {
                        // In game mode the panel opens only after the hide animation ends. If the
                        // bar is already fully transparent, animateHide starts no animator and
                        // this listener never runs.
                        animateHide(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callback != null) {
                                    callback.openPublicChat();
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.openPublicChat();
                        }
                    }
                }
            } else if (v.getId() == R.id.btn_private_chat) {
                if (callback.canOpenPrivateChat()) {
                    if (gameMode) {
                        animateHide(new AnimatorEndListener() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (callback != null) {
                                    callback.openPrivateChat();
                                }
                            }
                        });
                    } else {
                        if (callback != null) {
                            callback.openPrivateChat();
                        }
                    }
                }
            } else if (v.getId() == R.id.btn_more) {
                callback.onMoreClick();
            } else if (v.getId() == R.id.btn_gift) {
                if (gameMode) {
                    animateHide(new AnimatorEndListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (callback != null) {
                                callback.onGiftClick();
                            }
                            // Opening the gift panel stops the pending shake messages, so the icon
                            // does not wiggle behind the panel.
                            cancelAutoHide();
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onGiftClick();
                    }
                    cancelAutoHide();
                }
            } else if (v.getId() == R.id.btn_game) {
                callback.onGameClick(gameInfo);
            } else if (v.getId() == R.id.btn_audio_mic_switch) {
                callback.onMicSwitchClick();
            }
        }
    };
    private final View bottomLine;
    PkRoomHost.BottomBarCallback callback;
    private View gameButton;
    private View goldTaskLayout;
    private ImageView stockGiftRedIcon;
    private View flower1, flower2, flower3;
    private ImageView giftIcon;
    private RotateAnimation shakeAnimation;
    private RoomUser roomUser;
    private boolean gameMode;
    private GameInfo gameInfo;
    private TextView chatNumText;
    private final Context context;
    private ImageView micSwitch;

    public BottomToolbar(Context context, View roomView, PkRoomHost.BottomBarCallback callback) {
        this.context = context;
        // Registers before callback and views are assigned. A count change fired at this point
        // would reach setChatCount while chatNumText is still null.
        registerChatListener();
        this.callback = callback;
        bottomLayout = roomView.findViewById(R.id.bottom_layout);
        // An empty listener makes the bar consume taps, so they do not fall through to views
        // underneath.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        roomView.findViewById(R.id.btn_public_chat).setOnClickListener(clickListener);

        privateChatButton = (ImageView) roomView.findViewById(R.id.btn_private_chat);
        privateChatButton.setOnClickListener(clickListener);

        moreButton = (ImageView) roomView.findViewById(R.id.btn_more);
        moreButton.setOnClickListener(clickListener);

        giftButton = (ImageView) roomView.findViewById(R.id.btn_gift);
        giftButton.setOnClickListener(clickListener);

        gameButton = roomView.findViewById(R.id.btn_game);
        if (gameButton != null)
            gameButton.setOnClickListener(clickListener);

        goldTaskLayout = roomView.findViewById(R.id.gold_task_count_ly);
        if (goldTaskLayout != null) {
            // Seeds the gold-task flag tag with bit 2 set. updateGoldTask casts this tag to
            // Integer and needs it to be non-null.
            goldTaskLayout.setTag(2);
        }
        stockGiftRedIcon = (ImageView) roomView.findViewById(R.id.kk_stock_gift_red_icon);
        giftIcon = (ImageView) roomView.findViewById(R.id.btn_gift);
        flower1 = roomView.findViewById(R.id.kk_gift_flower1);
        flower2 = roomView.findViewById(R.id.kk_gift_flower2);
        flower3 = roomView.findViewById(R.id.kk_gift_flower3);

        chatNumText = (TextView) roomView.findViewById(R.id.chat_num);

        micSwitch = (ImageView) roomView.findViewById(R.id.btn_audio_mic_switch);
        if (micSwitch != null)
            micSwitch.setOnClickListener(clickListener);

        setChatCount(ImChatManager.getInstance().getChatCount());

        bottomLine = roomView.findViewById(R.id.bottom_line);
    }

    /**
     * First message shakes the gift icon and queues a second shake 2700 ms later. Nothing re-posts
     * the first message except scheduleAutoHide.
     */
    private Handler autoHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROOM_AUTO_HIDE_BOTTOM_BAR:
                    startShake();
                    // The delay of 2700 ms leaves room for the shake (200 ms rotate, repeated once
                    // in reverse) and the flower fades, whose last delay is 900 ms plus 800 ms
                    // duration, before the next shake.
                    sendEmptyMessageDelayed(START_GIFT_FANGKUAI, 2700);
                    break;
                case START_GIFT_FANGKUAI:
                    startShake();
                    break;
            }
        }
    };

    private static final int ROOM_AUTO_HIDE_BOTTOM_BAR = 1;
    private static final int START_GIFT_FANGKUAI = 2;

    private void startShake() {
        // Rotates from -10 to 10 degrees around the view centre in 200 ms. With one reverse
        // repeat, the swing lasts about 400 ms.
        shakeAnimation = AnimationUtil.createRotateAnimation(200, -10, 10, 0.5f, 0.5f);
        shakeAnimation.setInterpolator(new LinearInterpolator());
        shakeAnimation.setRepeatCount(1);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        giftIcon.startAnimation(shakeAnimation);
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The three flowers start staggered at 300, 600 and 900 ms after the shake ends.
                fadeFlower(flower1, 0.0f, 2.0f, 300);
                fadeFlower(flower2, 0.0f, -2.0f, 600);
                fadeFlower(flower3, 0.0f, -2.0f, 900);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Moves a flower along a curve from point1 to point2 while fading it, then leaves it fully
     * transparent.
     */
    private void fadeFlower(final View view, final float point1, final float point2, long delay) {
        ValueAnimator animator = CurveAnimator.create(view, point1, point2, new CurveCallback() {
            @Override
            public int getStartOffset() {
                return CommonUtils.dpToPx(KKCommonApplication.getInstance(), 6.0f);
            }

            @Override
            public int getEndOffset() {
                return CommonUtils.dpToPx(KKCommonApplication.getInstance(), 15.0f);
            }

            @Override
            public float getCurveValue(float fraction) {
                float shifted;
                // Maps the fraction so that at 0 and at 1 the result is 0 and at 0.5 it is 0.75,
                // giving a rise-and-fall curve. At fraction 1: shifted is 0, and |0 - 1| = 1.
                if (fraction > 0.0f) {
                    shifted = fraction - 1.0f;
                } else {
                    shifted = fraction + 1.0f;
                }
                return Math.abs(shifted * shifted - 1.0f);
            }

            @Override
            public void onProgress(Float factor) {
                // Alpha is (TOTAL - factor*0.7)/TOTAL. With TOTAL = 2 and factor 2 this gives 0.3,
                // so the view never fades fully during the run; the end listener sets 0.
                float prec = 0.7f;
                float TOTAL = Math.abs(point2 - point1);
                view.setAlpha((TOTAL - factor * prec) / TOTAL);
            }

        });
        animator.setDuration(800);
        animator.setStartDelay(delay);
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setAlpha(0.0f);
            }
        });
        animator.start();
    }

    @Override
    public void onChatCountChanged(int chatCount) {
        setChatCount(chatCount);
    }


    protected void registerChatListener() {
        ImChatManager.getInstance().addListener(this);
    }

    /**
     * Badge shows 1–9 on the small background, 10–99 on the wide one, and anything above 99 as
     * "99+". Zero or negative hides it.
     */
    protected void setChatCount(int count) {
        if (count > 0) {
            String countText;
            chatNumText.setVisibility(View.VISIBLE);

            if (count < 10) {
                chatNumText.setBackgroundResource(R.drawable.kk_sunshine_red_bg);
                countText = String.valueOf(count);
                chatNumText.setText(countText);

            } else if (count >= 10) {
                chatNumText.setBackgroundResource(R.drawable.kk_sunshine_red_ten_bg);
                if (count > 99) {
                    countText = "99+";
                } else {
                    countText = String.valueOf(count);
                }
                chatNumText.setText(countText);
            }
        } else {
            chatNumText.setVisibility(View.GONE);
        }
    }

    public void animateShow() {
        // Skips if already fully opaque, so repeated calls do not restart the slide. Any other
        // alpha, including a half-finished hide, restarts the animation from 0.
        if (bottomLayout.getAlpha() != 1.0f) {
            bottomLayout.setVisibility(View.VISIBLE);
            ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = (Float) animation.getAnimatedValue();
                    bottomLayout.setAlpha(factor);
                    // Slides up from 50 dp below as alpha goes from 0 to 1. At factor 0.5 the
                    // offset is 25 dp.
                    bottomLayout.setTranslationY((1 - factor) * CommonUtils.dpToPx(context, 50));
                }
            });

            animator.start();
        }
    }

    private void animateHide(AnimatorEndListener listener) {
        // When the bar is already transparent, no animator runs and the listener is not invoked.
        if (bottomLayout.getAlpha() != 0.0f) {
            ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float factor = (Float) animation.getAnimatedValue();
                    bottomLayout.setAlpha(factor);
                    bottomLayout.setTranslationY((1 - factor) * CommonUtils.dpToPx(context, 50));
                }
            });
            // The callback action runs on end, after alpha reaches 0.
            animator.addListener(listener);
            animator.start();
        }
    }

    public void setStockRedIconVisible(boolean visible) {
        if (stockGiftRedIcon != null) {
            if (visible) {
                stockGiftRedIcon.setVisibility(View.VISIBLE);
            } else {
                stockGiftRedIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ImChatManager.getInstance() != null)
            ImChatManager.getInstance().removeListener(this);
        // Drops pending shake messages so the handler does not touch views after destroy.
        autoHideHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        // Removes then re-adds the listener, so a new room does not leave a duplicate
        // registration.
        if (ImChatManager.getInstance() != null) {
            ImChatManager.getInstance().removeListener(this);
        }

        registerChatListener();
        setChatCount(ImChatManager.getInstance().getChatCount());
    }

    @Override
    public void onStateChanged(int state) {

    }

    public void showBar() {
        bottomLayout.setVisibility(View.VISIBLE);
    }

    public int getBarHeight() {
        return bottomLayout.getHeight();
    }

    public void hideBar() {
        bottomLayout.setVisibility(View.GONE);
    }

    public void setBarInvisible() {
        bottomLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRoomLeave() {
        cancelAutoHide();
        super.onRoomLeave();
    }

    /** The red packet screen opened over the room: the gift shake stops meanwhile. */
    public void onRedPacketOpen() {
        cancelAutoHide();
    }

    public void cancelAutoHide() {
        autoHideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts the 60-second countdown to the first shake. A START_GIFT_FANGKUAI message that is
     * already queued is left in place.
     */
    public void scheduleAutoHide() {
        autoHideHandler.removeMessages(ROOM_AUTO_HIDE_BOTTOM_BAR);
        autoHideHandler.sendEmptyMessageDelayed(ROOM_AUTO_HIDE_BOTTOM_BAR, 60000);
    }

    @Override
    public void onMenuShow() {
        scheduleAutoHide();
    }

    @Override
    public void onMenuHide() {
        cancelAutoHide();
    }

    @Override
    public void onRoomIdChanged(long roomId) {
        roomUser = AppSettings.getInstance().getRoomUser(roomId);
    }

    @Override
    public void onHiderStateChanged(boolean showing) {
        gameMode = showing;
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        if (showing) {
            // With no room user the margins and icons stay unchanged, but gameMode is already
            // true.
            if (roomUser == null)
                return;
            p.setMargins(CommonUtils.dpToPx(context, 10), 0, CommonUtils.dpToPx(context, 10), CommonUtils.getBottomBarMargin());
            gameButton.setVisibility(View.GONE);
            updateGoldTask(View.GONE);
            int padding = CommonUtils.dip2px(6);
            moreButton.setImageResource(R.drawable.kk_meshow_room_bottom_game_more_selector);
            moreButton.setPadding(padding, padding, padding, padding);
            privateChatButton.setImageResource(R.drawable.kk_meshow_room_bottom_game_message_selector);
            privateChatButton.setPadding(padding, padding, padding, padding);
            giftButton.setImageResource(R.drawable.kk_meshow_room_bottom_game_gift_selector);
            giftButton.setPadding(padding, padding, padding, padding);

            bottomLine.setVisibility(View.INVISIBLE);
        } else {
            p.setMargins(0, 0, 0, 0);
            // The game button tag stores visibility decided by setGameInfo. It is restored only
            // when that was true.
            if (gameButton.getTag() != null && (boolean) gameButton.getTag())
                gameButton.setVisibility(View.VISIBLE);
            updateGoldTask(View.VISIBLE);
            moreButton.setImageResource(R.drawable.kk_meshow_room_bottom_more_selector);
            int padding = CommonUtils.dip2px(10);
            moreButton.setImageResource(R.drawable.kk_meshow_room_bottom_more_selector);
            moreButton.setPadding(padding, padding, padding, padding);
            privateChatButton.setImageResource(R.drawable.kk_meshow_room_bottom_message_selector);
            privateChatButton.setPadding(padding, padding, padding, padding);
            giftButton.setImageResource(R.drawable.kk_meshow_room_bottom_gift_selector);
            giftButton.setPadding(padding, padding, padding, padding);

            bottomLine.setVisibility(View.VISIBLE);
        }
        bottomLayout.setLayoutParams(p);
    }

    // The tag holds bit flags; bit 2 tracks this bar's state, and the layout is shown only when the tag equals 3.
    private void updateGoldTask(int visibility) {
        if (goldTaskLayout != null) {
            if (visibility == View.VISIBLE) {
                goldTaskLayout.setTag((Integer) goldTaskLayout.getTag() | 2);
            } else {
                goldTaskLayout.setTag((Integer) goldTaskLayout.getTag() & (~2));
            }

            // Stays hidden unless both flag bits are set.
            goldTaskLayout.setVisibility((Integer) goldTaskLayout.getTag() == 3 ? visibility : View.GONE);
        }
    }

    public void setGameInfo(GameInfo gameInfo) {
        if (gameButton != null) {
            this.gameInfo = gameInfo;
            // A game counts only with a positive id. The tag records this for restoring the button
            // after game mode.
            boolean visible = gameInfo != null && gameInfo.id > 0;
            gameButton.setTag(visible);
            gameButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isGameMode() {
        return gameMode;
    }

    public void setMicSwitchVisible(boolean visible) {
        if (visible) {
            micSwitch.setVisibility(View.VISIBLE);
        } else {
            micSwitch.setVisibility(View.GONE);
        }
    }

    public void setMicIcon(final boolean isEnable) {
        runUI(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so this may be called from a non-UI thread.
                micSwitch.setImageResource(isEnable ? R.drawable.meshow_mic_on_icon_selector : R.drawable.meshow_push_mic_off_icon_selector);
            }
        });
    }
}
