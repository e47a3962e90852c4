/*
 * Small popup for picking video or audio live mode, with two entries whose icon and label are
 * marked selected to show the current mode. The mode starts from PushPreferences when the object
 * is made and changes only through setMode; a tap does not change it and only calls the listener's
 * matching method. createView inflates the layout once and reuses it, refreshing the selection on
 * every call.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupDelegate;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.push.R;

public class ModeChoicePopup implements View.OnClickListener, PopupDelegate {

    private Context context;
    private View contentView;
    /**
     * Read once at construction; later changes to the preference show up only through setMode.
     */
    private int mode = PushPreferences.getInstance().getLiveMode();

    private ModeChoiceListener listener;
    private ImageView videoModeIcon;
    private TextView videoModeLabel;
    private ImageView audioModeIcon;
    private TextView audioModeLabel;


    public ModeChoicePopup(Context context, ModeChoiceListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Taps on any other view fall through without a call.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if(viewID == R.id.video_mode) {
            if(listener != null) {
                listener.onVideoModeSelected();
            }
        }else if(viewID == R.id.audio_mode) {
            if(listener != null) {
                listener.onAudioModeSelected();
            }
        }
    }

    /**
     * refreshSelection touches the icon and label views that createView sets, so this expects
     * createView to have run.
     */
    public void setMode(int mode) {
        this.mode = mode;
        refreshSelection();
    }

    private void refreshSelection() {
        // 3 is the audio live mode
        if (mode == 3) {
            videoModeIcon.setSelected(false);
            videoModeLabel.setSelected(false);
            audioModeIcon.setSelected(true);
            audioModeLabel.setSelected(true);
        } else {
            videoModeIcon.setSelected(true);
            videoModeLabel.setSelected(true);
            audioModeIcon.setSelected(false);
            audioModeLabel.setSelected(false);
        }
    }


    @Override
    public View createView() {
        // Later calls reuse the inflated view and its listeners and only refresh the selection.
        if(contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_push_live_mode_choice_pop_layout, null);
            contentView.findViewById(R.id.video_mode).setOnClickListener(this);
            contentView.findViewById(R.id.audio_mode).setOnClickListener(this);

            videoModeIcon = (ImageView) contentView.findViewById(R.id.video_mode_icon);
            videoModeLabel = (TextView) contentView.findViewById(R.id.video_mode_label);
            audioModeIcon = (ImageView) contentView.findViewById(R.id.audio_mode_icon);
            audioModeLabel = (TextView) contentView.findViewById(R.id.audio_mode_label);
        }

        refreshSelection();

        return contentView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public int getXOffset() {
        // Centers the popup horizontally: with a 1080-pixel screen and a width of 426 pixels,
        // (1080 - 426) / 2 = 327.
        return (AppPaths.screenWidth - getWidth()) / 2;
    }

    @Override
    public int getYOffset() {
        return AppPaths.minWidthOffset + CommonUtils.dpToPx(58.0F);
    }

    @Override
    public int getWidth() {
        return CommonUtils.dpToPx(142.0F);
    }

    @Override
    public int getHeight() {
        return CommonUtils.dpToPx(108.0F);
    }

    @Override
    public int getAnimationStyle() {
        return R.style.OneToOneMenu;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_background_white);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    public interface ModeChoiceListener {
        void onVideoModeSelected();
        void onAudioModeSelected();
    }




}
