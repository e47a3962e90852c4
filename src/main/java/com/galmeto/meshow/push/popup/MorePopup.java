/*
 * Builds the push room's "more" panel of buttons for red packet, gift, public chat, game, camera
 * switch, flip, mic and flash, each forwarding its tap to the PkRoomHost.ActionListener and most
 * also recording an Analytics event. createView inflates the layout, sizes the buttons, wires the
 * click listener and then draws each switch from the states kept in PushPreferences. The update
 * methods and the push lifecycle hooks read those states again later. They all use contentView, so
 * they need createView to have run, and only refreshSwitches checks that. audioMode, set through
 * setAudioMode before createView, hides the camera and flip controls and turns the flash, flip and
 * visibility updates into no-ops.
 */
package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupDelegate;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

public class MorePopup implements PopupDelegate {
    private Context context;
    private View contentView;
    private LinearLayout oneLineLayout;
    private LinearLayout twoLineLayout;
    private LinearLayout giftLayout;
    private ImageView redPkgButton;
    private ImageView gameButton;
    private ImageView publicChatButton;
    private ImageView cameraSwitchButton;
    private ImageView flipSwitchButton;
    private TextView flipSwitchLabel;
    private ImageView micSwitchButton;
    private TextView micSwitchLabel;
    private ImageView flashSwitchButton;
    private TextView flashSwitchLabel;
    private boolean audioMode = false;
    private PkRoomHost.ActionListener actionListener;
    /**
     * When true, createView hides the game entry.
     */
    private final boolean hideGame;
    /**
     * The navigation bar height scaled by density; getYOffset subtracts it only when a navigation
     * bar exists.
     */
    private int popupMargin;

    public MorePopup(Context context, View contentView, PkRoomHost.ActionListener actionListener, boolean hideGame) {
        this.context = context;
        this.actionListener = actionListener;
        // The cast requires the context to be an Activity.
        popupMargin = (int) (AppPaths.screenDensity * CommonUtils.getNavigationBarHeight((Activity) context));
        this.hideGame = hideGame;
    }

    @Override
    public View createView() {
        // Inflated anew on every call, so the button fields always point into the latest view.
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_push_room_pop_more_layout, null);

        oneLineLayout = (LinearLayout) contentView.findViewById(R.id.one_line);
        twoLineLayout = (LinearLayout) contentView.findViewById(R.id.two_line);
        // Runs right after the two rows are found, since it reads their children.
        applyButtonWidths();

        redPkgButton = (ImageView) contentView.findViewById(R.id.btn_red_pkg);
        contentView.findViewById(R.id.red_pkg_layout).setOnClickListener(clickListener);

        giftLayout = (LinearLayout) contentView.findViewById(R.id.gift_layout);
        giftLayout.setOnClickListener(clickListener);

        publicChatButton = (ImageView) contentView.findViewById(R.id.btn_public_chat);
        contentView.findViewById(R.id.public_chat_layout).setOnClickListener(clickListener);

        gameButton = (ImageView) contentView.findViewById(R.id.btn_game_pop);
        contentView.findViewById(R.id.game_layout).setOnClickListener(clickListener);

        cameraSwitchButton = (ImageView) contentView.findViewById(R.id.btn_camera_switch);
        contentView.findViewById(R.id.camera_switch_layout).setOnClickListener(clickListener);

        flipSwitchButton = (ImageView) contentView.findViewById(R.id.btn_flip_switch);
        flipSwitchLabel = (TextView) contentView.findViewById(R.id.tv_flip_switch);
        contentView.findViewById(R.id.flip_switch_layout).setOnClickListener(clickListener);

        micSwitchButton = (ImageView) contentView.findViewById(R.id.btn_mic_switch);
        micSwitchLabel = (TextView) contentView.findViewById(R.id.tv_mic_switch);
        contentView.findViewById(R.id.mic_switch_layout).setOnClickListener(clickListener);

        flashSwitchButton = (ImageView) contentView.findViewById(R.id.btn_flash_switch);
        flashSwitchLabel = (TextView) contentView.findViewById(R.id.tv_flash_switch);
        contentView.findViewById(R.id.flash_switch_layout).setOnClickListener(clickListener);

        // Only the visibility changes; the game entry keeps its click listener.
        if (hideGame) {
            contentView.findViewById(R.id.game_layout).setVisibility(View.GONE);
        }

        // Flash and flip are drawn before updateSwitchVisibility, which may switch the flash off
        // through the listener when flip is supported.
        updateFlashSwitch();
        updateFlipSwitch();
        updateSwitchVisibility();
        updateMicSwitch();

        // In audio mode the camera entry and the flip-and-flash row are hidden after the switches
        // have been drawn.
        if (audioMode){
            hideCameraAndFlip();
        }

        return contentView;
    }

    private void applyButtonWidths() {
        // Each button gets a fifth of the screen width, e.g. 216 pixels on a 1080-pixel screen,
        // and one params object is shared by all children of both rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                AppPaths.screenWidth / 5,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        for (int i = 0; i < oneLineLayout.getChildCount(); i++) {
            oneLineLayout.getChildAt(i).setLayoutParams(params);
        }
        for (int i = 0; i < twoLineLayout.getChildCount(); i++) {
            twoLineLayout.getChildAt(i).setLayoutParams(params);
        }
    }

    /**
     * One listener serves every entry and dispatches on the view id; without an action listener a
     * tap does nothing and records no event.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.red_pkg_layout) {
                if (actionListener != null) {
                    actionListener.onRedPkgClick();
                    Analytics.recordEvent("401", "40501");
                }
            } else if (v.getId() == R.id.gift_layout) {
                if (actionListener != null) {
                    actionListener.onGiftClick();
                }
            } else if (v.getId() == R.id.public_chat_layout) {
                if (actionListener != null) {
                    actionListener.onPublicChatClick(v);
                    Analytics.recordEvent("401", "40502");
                }
            } else if (v.getId() == R.id.game_layout) {
                if (actionListener != null) {
                    actionListener.onGameClick();
                    Analytics.recordEvent("401", "40503");
                }
            } else if (v.getId() == R.id.camera_switch_layout) {
                if (actionListener != null) {
                    actionListener.onCameraSwitchClick();
                    Analytics.recordEvent("401", "40504");
                }
            } else if (v.getId() == R.id.flip_switch_layout) {
                if (actionListener != null) {
                    actionListener.onFlipSwitchClick();
                    Analytics.recordEvent("401", "40505");
                }
            } else if (v.getId() == R.id.mic_switch_layout) {
                if (actionListener != null) {
                    actionListener.onMicSwitchClick();
                    Analytics.recordEvent("401", "40506");
                }
            } else if (v.getId() == R.id.flash_switch_layout) {
                if (actionListener != null) {
                    actionListener.onFlashSwitchClick();
                }
            }
        }
    };

    public void updateSwitchVisibility() {
        // In audio mode these controls are hidden, so nothing is changed.
        if (!audioMode) {
            // Flip and flash share one place: a device with flip support shows flip, otherwise it
            // shows flash.
            if (PushPreferences.getInstance().isFlipSupported()) {
                contentView.findViewById(R.id.flash_switch_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.flip_switch_layout).setVisibility(View.VISIBLE);
                // the flash switch is hidden, so turn a lit flash off
                if (actionListener != null && PushPreferences.getInstance().getFlashState() == 1) {
                    actionListener.onFlashSwitchClick();
                }
            } else {
                contentView.findViewById(R.id.flip_switch_layout).setVisibility(View.GONE);
                contentView.findViewById(R.id.flash_switch_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    public void updateFlashSwitch() {
        if (!audioMode) {
            // Flash state -1 shows the on icon with the button disabled, 1 shows the on icon
            // enabled, and 2 shows the off icon; any other value leaves the views as they are.
            switch (PushPreferences.getInstance().getFlashState()) {
                case -1: {
                    contentView.findViewById(R.id.flash_switch_layout).setClickable(true);
                    flashSwitchButton.setImageResource(R.drawable.meshow_push_flash_on_icon_selector);
                    flashSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_flash_on_switch));
                    // The layout stays clickable even while the button image is disabled, so taps
                    // still reach the listener.
                    flashSwitchButton.setEnabled(false);
                }
                break;
                case 1: {
                    contentView.findViewById(R.id.flash_switch_layout).setClickable(true);
                    flashSwitchButton.setImageResource(R.drawable.meshow_push_flash_on_icon_selector);
                    flashSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_flash_on_switch));
                    flashSwitchButton.setEnabled(true);
                    break;
                }
                case 2: {
                    contentView.findViewById(R.id.flash_switch_layout).setClickable(true);
                    flashSwitchButton.setImageResource(R.drawable.meshow_push_flash_off_icon_selector);
                    flashSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_flash_off_switch));
                    flashSwitchButton.setEnabled(true);
                    break;
                }
            }
        }
    }

    public void updateMicSwitch() {
        // Mic state 1 shows the open icon and text and 2 the closed ones, while other values
        // change nothing; unlike flash and flip, the mic is updated in audio mode too.
        switch (PushPreferences.getInstance().getMicState()) {
            case 1: {
                micSwitchButton.setImageResource(R.drawable.meshow_push_mic_on_icon_selector);
                micSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_mic_open_switch));
            }
            break;
            case 2: {
                micSwitchButton.setImageResource(R.drawable.meshow_push_mic_off_icon_selector);
                micSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_mic_close_switch));
                break;
            }
        }
    }

    public void updateFlipSwitch() {
        if (!audioMode) {
            // Flip state 1 enables the button with the open icon, 2 disables it with the plain
            // icon, and other values change nothing.
            switch (PushPreferences.getInstance().getFlipState()) {
                case 1: {
                    flipSwitchButton.setEnabled(true);
                    flipSwitchButton.setImageResource(R.drawable.meshow_push_flip_open_switch_icon_selector);
                    flipSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_flip_open_switch));
                }
                break;
                case 2: {
                    flipSwitchButton.setEnabled(false);
                    flipSwitchButton.setImageResource(R.drawable.meshow_push_flip_switch_icon_selector);
                    flipSwitchLabel.setText(context.getString(R.string.meshow_push_bottom_flip_close_switch));
                    break;
                }

            }
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        int margin = 0;
        if (CommonUtils.hasNavigationBar()) {
            margin = popupMargin;
        }
        // With designWidth 1920, density 3 and a 120-pixel margin this gives 1920 - 807 - 120 =
        // 993.
        return AppPaths.designWidth - (int) (269 * AppPaths.screenDensity) - margin;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_75);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    /**
     * Only sets the flag; a view that already exists keeps its layout until the next createView.
     */
    public void setAudioMode(int liveMode) {
        // 3 is the audio live mode
        if (liveMode == 3) {
            this.audioMode = true;
        } else {
            this.audioMode = false;
        }
    }

    /**
     * Pushing started, stopped, paused or resumed: the camera's flash and flip and the microphone
     * may have changed, so a popup that was made shows their states again.
     */
    public void onStartPush() {
        refreshSwitches();
    }

    public void onStopPush() {
        refreshSwitches();
    }

    public void onPausePush() {
        refreshSwitches();
    }

    public void onResumePush() {
        refreshSwitches();
    }

    /**
     * Skips when createView has not run, since the update methods read contentView and the views
     * inside it.
     */
    private void refreshSwitches() {
        if (contentView != null) {
            updateFlashSwitch();
            updateFlipSwitch();
            updateMicSwitch();
        }
    }

    /**
     * Reads contentView, so it is called only from createView after inflating.
     */
    private void hideCameraAndFlip(){
        contentView.findViewById(R.id.camera_switch_layout).setVisibility(View.GONE);
        contentView.findViewById(R.id.flip_and_flash_switch_layout).setVisibility(View.GONE);
    }


}
