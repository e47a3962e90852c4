/*
 * Builds the beauty popup's content. getView creates a vertical panel with one labelled SeekBar
 * per level; each bar starts from PushPreferences and writes back on every change. beautyMode and
 * landscape are read only while the view or its size is taken, so set them before getView.
 * beautyMode enables the bars and landscape narrows the width. The other PopupContent methods give
 * the host the size, the kk_black_75 background and outside touches.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

/**
 * The actor's beauty levels (the bottom bar's beauty button): whitening and smoothing, 0 to 100,
 * kept in the push preferences that the preview applies.
 */
public class BeautyPanel implements PopupContent {
    private final Context context;
    /**
     * Starts true, so the bars are enabled unless setBeautyMode(false) comes first.
     */
    private boolean beautyMode = true;
    private boolean landscape;

    public BeautyPanel(Context context, PopupHost popupHost, PkRoomHost.RoomCallback roomCallback) {
        this.context = context;
    }

    /** Off: the levels show but can't be changed. */
    public void setBeautyMode(boolean beautyMode) {
        this.beautyMode = beautyMode;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
    }

    @Override
    public View getView() {
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        // 12 dp turned into pixels through the display density, e.g. 36 px at density 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        panel.setPadding(padding, padding, padding, padding);
        final PushPreferences prefs = PushPreferences.getInstance();
        addLevel(panel, R.string.kk_push_beauty_white, prefs.getBeautyWhiteLevel(), new SeekBar.OnSeekBarChangeListener() {
            // Writes on every progress change, drags included, so the stored level follows the
            // thumb live.
            public void onProgressChanged(SeekBar bar, int level, boolean fromUser) {
                prefs.setBeautyWhiteLevel(level);
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addLevel(panel, R.string.kk_push_beauty_soften, prefs.getBeautySoftenLevel(), new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar bar, int level, boolean fromUser) {
                prefs.setBeautySoftenLevel(level);
            }

            public void onStartTrackingTouch(SeekBar bar) {
            }

            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        return panel;
    }

    /**
     * Adds a white label, then the bar below it.
     */
    private void addLevel(LinearLayout panel, int label, int level, SeekBar.OnSeekBarChangeListener listener) {
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(0xFFFFFFFF);
        panel.addView(text);
        SeekBar bar = new SeekBar(context);
        // The range is 0 to 100, and SeekBar clamps a stored level outside it.
        bar.setMax(100);
        bar.setProgress(level);
        // beautyMode is read only here, at build time, so changing it later leaves bars already
        // shown as they are.
        bar.setEnabled(beautyMode);
        // The listener is set after setProgress, so seeding the bar with the stored level writes
        // nothing back.
        bar.setOnSeekBarChangeListener(listener);
        panel.addView(bar);
    }

    /**
     * Portrait fills the width; in landscape a display 2340 px wide gives 1170 px.
     */
    @Override
    public int getWidth() {
        // Landscape: half the screen's width.
        return landscape ? context.getResources().getDisplayMetrics().widthPixels / 2
                : WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return -1;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(R.color.kk_black_75));
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
