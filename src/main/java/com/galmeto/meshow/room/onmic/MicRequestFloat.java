/*
 * Drives a draggable floating mic button and an idle mic-entry view for a room, deciding their
 * visibility and placing them by setting RelativeLayout margins. Visibility comes from
 * setMicState, which reads micState together with the flags micOpen, inBackground, forceIdle,
 * hasRequest, cancelRequested and seatCount; room, mic-list, layout-shift, panel and app-state
 * callbacks update those flags and then replay the stored state. Placement is set at construction,
 * after room-info and mic-list changes, and by the button's own touch handler, which drags it
 * within clamped bounds and slides it to the nearer side edge on release. Every new button
 * position is reported through micCallback.onMicPositionChanged.
 */
package com.galmeto.meshow.room.onmic;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.callback.RoomCallback;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.AppStateMonitor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.SimpleAnimatorListener;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;

import java.util.ArrayList;

/**
 * Manages the floating mic-request button and the idle mic entry view.
 * Responsible for showing/hiding, positioning and dragging the button.
 */
public class MicRequestFloat extends BaseRoomManager implements AppStateMonitor.Listener, PkRoomListener.UserActionListener,
        PkRoomListener.PageListener {

    /**
     * Positioned only through its RelativeLayout leftMargin and topMargin, which the drag, snap
     * and layout code all rewrite.
     */
    private final View micButton;
    private View idleLayout;
    private ImageView cancelButton;
    private View bottomLayout;
    private TextView tipView;

    private final RoomCallback roomManager;
    private RoomInfo roomInfo;
    private final PkRoomHost.MicSeatListener micCallback;

    /**
     * -1 until a state arrives; setMicState maps 0 to the idle view, 1 to the button with its
     * bottom layout and tip, 2 to the bare button, and anything else to hiding both.
     */
    private int micState = -1;
    /**
     * In state 2, this flag, hasRequest or cancelRequested must be set for the button to show.
     */
    private boolean forceIdle = false;
    private int micIndex = 0;
    private boolean cancelRequested = false;
    private boolean micOpen = false;
    private boolean inBackground = false;
    /**
     * Set by onMicRequest and cleared the first time state 2 shows the button.
     */
    private boolean hasRequest = false;

    // max distance between down and up for a touch to count as a click
    int clickSlop = 40;

    /**
     * Smallest topMargin a drag may reach, 41dp once the constructor has run.
     */
    private int minTopMargin = 0;
    /**
     * Extra space, 50dp, kept clear below the button when clamping a drag.
     */
    private int bottomMargin = 0;

    /**
     * Size of the last mic list that got past the checks in onMicListChanged; the idle view is
     * only shown while it is under 3.
     */
    private int seatCount = 0;
    private int templateId;
    private ArrayList<Long> micUserIds;
    /**
     * Chooses whether positionMicViews moves both views up or down by half of
     * AppPaths.widthOffset.
     */
    private boolean shiftUp = true;
    /**
     * When set, a mic-list change no longer replays setMicState, though it still repositions.
     */
    private boolean suppressRefresh = false;
    /**
     * Set by onHideMic and cleared by showMic; while set, updateMicState does nothing.
     */
    private boolean hidden = false;

    public MicRequestFloat(View rootView, RoomCallback roomManager, PkRoomHost.MicSeatListener callback) {
        super();
        micButton = rootView.findViewById(R.id.mic_btn);
        idleLayout = rootView.findViewById(R.id.mic_idle_layout);

        // Registers for the background and foreground callbacks that set inBackground.
        AppStateMonitor.addListener(this);

        cancelButton = (ImageView) rootView.findViewById(R.id.mic_requesting_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // micCallback is assigned later in the constructor, but clicks arrive after
                // construction, so this check only covers a null callback argument.
                if (micCallback != null) {
                    micCallback.onCancelClick();
                    Analytics.sendEvent(
                            "317", "31701");
                }
            }
        });
        bottomLayout = rootView.findViewById(R.id.mic_float_bottom_layout);
        tipView = (TextView) rootView.findViewById(R.id.mic_requesting_tip);
        forceIdle = false;
        idleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        // A busy callback makes the tap do nothing, with no request and no
                        // analytics event.
                        if (micCallback != null && !micCallback.isBusy()) {
                            micCallback.onRequestMic();
                            Analytics
                                    .sendEvent("300", "30033");
                        }
                    }
                });
            }
        });
        this.roomManager = roomManager;
        this.micCallback = callback;

        minTopMargin = CommonUtils.dpToPx(41.0F);
        bottomMargin = CommonUtils.dpToPx(50.0F);

        micButton.setOnTouchListener(new View.OnTouchListener() {
            int downRawX;
            int dragOffsetX;
            int upRawX;
            int downRawY;
            int dragOffsetY;
            int upRawY;
            // These fields live as long as the listener; marginX and marginY keep the values from
            // the last MOVE, even into later gestures, because DOWN does not clear them.
            int marginX;
            int marginY;

            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) micButton
                        .getLayoutParams();
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // Stores the finger's distance from the button's corner so the button
                        // moves with the finger rather than jumping: leftMargin 600 and a down at
                        // rawX 630 give an offset of 30, and a move to 500 puts leftMargin at 470.
                        dragOffsetX = rawX - layoutParams.leftMargin;
                        dragOffsetY = rawY - layoutParams.topMargin;
                        downRawX = rawX;
                        downRawY = rawY;
                        if (!micButton.isSelected())
                            micButton.setSelected(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        upRawX = rawX;
                        upRawY = rawY;
                        // offset margin, switch to the side
                        if (marginX == 0) {
                            // A tap is a down-to-up distance under clickSlop: dx 30 and dy 20 give
                            // about 36 px, under 40, so it counts as a click.
                            if (micCallback != null && Math.sqrt((upRawX - downRawX) * (upRawX - downRawX)
                                    + (upRawY - downRawY) * (upRawY - downRawY)) < clickSlop) {
                                micCallback.onMicClick();
                            }
                            if (micButton.isSelected())
                                micButton.setSelected(false);
                            break;
                        }
                        // Slides to the nearer side edge: with screenWidth 1080 and width 120 the
                        // range is 960, so marginX 400 (800 < 960) goes to 0, while marginX 600
                        // goes to 960.
                        if (marginX * 2 < AppPaths.screenWidth - layoutParams.width) {
                            animateTo(layoutParams, ValueAnimator.ofInt(marginX, 0));
                        } else {
                            animateTo(layoutParams, ValueAnimator.ofInt(marginX, AppPaths.screenWidth
                                    - layoutParams.width));
                        }

                        // This is the same tap test as above, but on this path a tap also sends an
                        // analytics event, after the snap animation has started.
                        if (Math.sqrt((upRawX - downRawX) * (upRawX - downRawX) + (upRawY - downRawY)
                                * (upRawY - downRawY)) < clickSlop) {
                            if (micCallback != null) {
                                micCallback.onMicClick();
                                Analytics
                                        .sendEvent("317", "31702");
                            }
                        }
                        if (micButton.isSelected())
                            micButton.setSelected(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        marginX = rawX - dragOffsetX;
                        marginY = rawY - dragOffsetY;
                        // left right limit
                        if (marginX < 0)
                            marginX = 0;
                        if (marginY < 0)
                            marginY = 0;
                        if (marginX > AppPaths.screenWidth - layoutParams.width)
                            marginX = AppPaths.screenWidth - layoutParams.width;
                        // The lowest allowed topMargin is designWidth minus the button height,
                        // minWidthOffset and bottomMargin; the minTopMargin clamp runs after it,
                        // so the top limit wins if the two overlap.
                        if (marginY > AppPaths.designWidth - layoutParams.height
                                - AppPaths.minWidthOffset - bottomMargin)
                            marginY = AppPaths.designWidth - layoutParams.height
                                    - AppPaths.minWidthOffset - bottomMargin;
                        if (marginY < minTopMargin)
                            marginY = minTopMargin;

                        layoutParams.leftMargin = marginX;
                        layoutParams.topMargin = marginY;
                        micButton.setLayoutParams(layoutParams);
                        if (micCallback != null) {
                            micCallback.onMicPositionChanged(layoutParams.leftMargin, layoutParams.topMargin,
                                    layoutParams.width, layoutParams.height);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true keeps the rest of the gesture coming here, so taps are detected
                // from the distance test rather than by a click listener.
                return true;
            }

            // Animates only leftMargin over 300 ms and leaves topMargin where the drag put it; the
            // end listener reports the final position once more.
            protected void animateTo(final RelativeLayout.LayoutParams params,
                                     ValueAnimator anim) {
                anim.setDuration(300L);
                anim.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (micCallback != null) {
                            micCallback.onMicPositionChanged(params.leftMargin, params.topMargin, params.width,
                                    params.height);
                        }
                    }

                });
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // Writes each animated value into the shared params object and reapplies
                        // it, so the layout and the reported position follow every frame.
                        params.leftMargin = (Integer) animation.getAnimatedValue();
                        micButton.setLayoutParams(params);
                        if (micCallback != null) {
                            micCallback.onMicPositionChanged(params.leftMargin, params.topMargin, params.width,
                                    params.height);
                        }
                    }
                });
                anim.start();
            }
        });

        // micOpen is still false here, so this only hides both views.
        setMicState(micState);

        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) micButton
                .getLayoutParams();
        // Starts the button 9dp from the right edge with its bottom 150dp above designWidth; the
        // idle view sits 160dp above it.
        layoutParam.leftMargin = AppPaths.screenWidth - layoutParam.width - CommonUtils.dpToPx(9.0F);
        layoutParam.topMargin = AppPaths.designWidth - layoutParam.height - CommonUtils.dpToPx(150.0F);
        micButton.setLayoutParams(layoutParam);

        RelativeLayout.LayoutParams idleParam = (RelativeLayout.LayoutParams) idleLayout.getLayoutParams();
        idleParam.leftMargin = AppPaths.screenWidth - idleParam.width - CommonUtils.dpToPx(9.0F);
        idleParam.topMargin = AppPaths.designWidth - idleParam.height - CommonUtils.dpToPx(160.0F);
        idleLayout.setLayoutParams(idleParam);
        // Only the idle view's starting position is reported here, not the button's.
        if (micCallback != null) {
            micCallback.onMicPositionChanged(idleParam.leftMargin, idleParam.topMargin, idleParam.width,
                    idleParam.height);
        }

        hideAll();
    }

    /**
     * Read once in state 2, which clears it after showing the button.
     */
    public void cancelRequest() {
        cancelRequested = true;
    }


    public void setForceIdle(boolean idle) {
        forceIdle = idle;
    }

    public void setMicIndex(int index) {
        micIndex = index;
    }

    /**
     * Stores and applies the state unless hidden; with closeRequest false it then hides both
     * views, while micState keeps the new value for later replays.
     */
    public void updateMicState(boolean closeRequest, int state) {
        if (hidden)
            return;
        setMicState(state);
        if (!closeRequest)
            hideAll();
    }


    /**
     * The state is stored before the checks, so a refresh after the app returns or the mic opens
     * replays it.
     */
    public void setMicState(int state) {
        this.micState = state;
        if (!micOpen || inBackground) {
            hideAll();
            return;
        }
        switch (state) {
            case 0:
                showIdleLayout();
                break;
            case 1:
                showMicButton();
                break;
            case 2:
                // State 2 shows the button only if one of the three flags is set; hasRequest and
                // cancelRequested are cleared after use, so each triggers one showing, while
                // forceIdle stays until it is reset.
                if (!forceIdle && !hasRequest && !cancelRequested) {
                    hideAll();
                } else {
                    showMicButtonOnly();
                    hasRequest = false;
                    cancelRequested = false;
                }
                break;
            default:
                hideAll();
        }
    }

    private void showIdleLayout() {
        // If any condition fails, nothing changes and both views keep their current visibility.
        if (!inBackground && micOpen && seatCount < 3) {
            micButton.setVisibility(View.INVISIBLE);
            idleLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showMicButton() {
        idleLayout.setVisibility(View.INVISIBLE);
        micButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
    }

    private void showMicButtonOnly() {
        idleLayout.setVisibility(View.INVISIBLE);
        micButton.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
    }

    private void hideAll() {
        idleLayout.setVisibility(View.INVISIBLE);
        micButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRoomInfoChanged(RoomInfo info) {
        roomInfo = info;
        // Resets to the default anchor: right edge 9dp from the screen side and bottom edge 150dp
        // above designWidth.
        final int newbannerheight = AppPaths.designWidth - CommonUtils.dpToPx(150.0F);
        final int newbannerwidth = AppPaths.screenWidth - CommonUtils.dpToPx(9.0F);
        positionMicViews(newbannerwidth, newbannerheight);
        setMicState(micState); // recalc visibility & state
    }


    public void setSuppressRefresh(boolean suppress) {
        suppressRefresh = suppress;
    }

    /**
     * Takes a right edge and a bottom edge and subtracts each view's own width and height, then
     * shifts by half of widthOffset (with an offset of 40, 20 px up when shiftUp, else 20 px
     * down); only the button's position is reported.
     */
    private void positionMicViews(int newbannerwidth, int newbannerheight) {
        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) micButton
                .getLayoutParams();
        layoutParam.leftMargin = newbannerwidth - layoutParam.width;
        layoutParam.topMargin = newbannerheight - layoutParam.height;
        if (shiftUp) {
            layoutParam.topMargin -= AppPaths.widthOffset / 2;
        } else {
            layoutParam.topMargin += AppPaths.widthOffset / 2;
        }
        micButton.setLayoutParams(layoutParam);
        if (micCallback != null) {
            micCallback
                    .onMicPositionChanged(layoutParam.leftMargin, layoutParam.topMargin, layoutParam.width,
                            layoutParam.height);
        }

        RelativeLayout.LayoutParams idleParam = (RelativeLayout.LayoutParams) idleLayout.getLayoutParams();
        idleParam.leftMargin = newbannerwidth - idleParam.width;
        idleParam.topMargin = newbannerheight - idleParam.height;
        if (shiftUp) {
            idleParam.topMargin -= AppPaths.widthOffset / 2;
        } else {
            idleParam.topMargin += AppPaths.widthOffset / 2;
        }
        idleLayout.setLayoutParams(idleParam);
    }

    @Override
    public void onTemplateChanged(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public void onMicOpenChanged(final boolean open) {
        micOpen = open;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (inBackground) {
                    hideAll();
                } else {
                    if (open) {
                        micState = 0;
                        setMicState(micState);
                    } else {
                        hideAll();
                    }
                }
            }
        });
    }

    @Override
    public void onMicListChanged(long roomId, final ArrayList<Long> userIds, ArrayList<Long> busyUserIds) {
        // Kept before the checks below so onLayoutShiftUp and onLayoutShiftDown can replay the
        // latest list.
        micUserIds = userIds;
        // Everything after this applies only to mic templates.
        if (!MicTemplateManager.isMicTemplate(templateId))
            return;
        // A null list, or one that holds the current user's id, changes neither seatCount nor the
        // layout.
        if (userIds == null || userIds.contains(AppSettings.getInstance().getUserId()))
            return;
        if (userIds != null)
            seatCount = userIds.size();
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // With 3 or more users, idle state hides everything instead of replaying
                // setMicState.
                if (userIds.size() >= 3 && micState == 0) {
                    hideAll();
                } else if (!suppressRefresh) {
                    setMicState(micState);
                }
                // With more than one user, the views are anchored 20dp above the region the
                // callback supplies, and its y is moved up by half of widthOffset when that offset
                // is enabled and shiftUp is set.
                if (userIds.size() > 1) {
                    micCallback.requestMicRegion(new MicTemplateManager.TemplateKind() {
                        @Override
                        public void onRegion(MicTemplateManager.Region region) {
                            if (AppPaths.isWidthOffsetEnabled() && shiftUp)
                                region.y -= AppPaths.widthOffset / 2;
                            positionMicViews(AppPaths.screenWidth
                                            - CommonUtils.dpToPx(9.0F),
                                    region.y - CommonUtils.dpToPx(20.0F));
                        }
                    });
                } else if (userIds.size() == 1) {
                    // A single user puts the views back at the default anchor that
                    // onRoomInfoChanged uses; an empty list leaves them where they are.
                    positionMicViews(
                            AppPaths.screenWidth - CommonUtils.dpToPx(9.0F),
                            AppPaths.designWidth
                                    - CommonUtils.dpToPx(150.0F));
                }
            }
        });
    }

    @Override
    public void onLayoutShiftUp() {
        // Replays the last mic list so the views are placed again with the new shift direction.
        shiftUp = true;
        onMicListChanged(0L, micUserIds, null);
    }

    @Override
    public void onLayoutShiftDown() {
        shiftUp = false;
        onMicListChanged(0L, micUserIds, null);
    }

    @Override
    public void onMicRequest(String uid) {
        hasRequest = true;
    }

    public void showMic() {
        hidden = false;
    }

    @Override
    public void onMicClosed() {
    }

    @Override
    public void onHideMic() {
        // Applying state 0 here is not blocked by hidden, because setMicState does not check that
        // flag; the idle view can still appear if the mic is open and fewer than 3 seats are used.
        hidden = true;
        runOnUi(new Runnable() {
            @Override
            public void run() {
                micState = 0;
                setMicState(micState);
            }
        });
    }

    @Override
    public void onMicCancel(String uid) {
    }

    @Override
    public void onEnterBackground() {
        inBackground = true;
        // Hiding is posted to the UI handler, so views are updated on the UI thread; inBackground
        // is already set for any setMicState call before it runs.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                hideAll();
            }
        });
    }

    @Override
    public void onEnterForeground() {
        inBackground = false;
        // Only this room type, with room info present, gets the idle view back; otherwise both
        // views stay hidden until the next state change.
        if (roomInfo == null || roomInfo.getRoomType() != 11)
            return;
        if (micOpen) {
            showIdleLayout();
        }
    }

    @Override
    public void onNetworkChanged(int fromNet) {
    }

    @Override
    public void onPanelShown(int msgTag) {
        super.onPanelShown(msgTag);
        if (idleLayout == null && idleLayout.getVisibility() == View.VISIBLE) {
            return;
        }

        // While a panel is shown, the idle view is hidden in idle state with the mic open, and
        // onPanelHidden shows it again.
        if (micState == 0 && micOpen) {
            idleLayout.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onPanelHidden() {
        super.onPanelHidden();
        if (idleLayout != null || idleLayout.getVisibility() != View.VISIBLE) {
            if (micState == 0 && micOpen) {
                showIdleLayout();
            }
        }
    }

    @Override
    public void release() {
        super.release();
        hideAll();
        // With micState back at -1, any later replay of setMicState hides both views until a new
        // state is set.
        micState = -1;
    }

    @Override
    public void reset() {
        super.reset();
        hideAll();
        // Does the same as release: hides both views and clears the stored state.
        micState = -1;
    }

    @Override
    public void onSeatChanged(int position) {}

    @Override
    public void onUserAction(long fromUserId, int toOnlinAnchorId) {}

    @Override
    public void onValueChanged(long roomId, int value) {}

}
