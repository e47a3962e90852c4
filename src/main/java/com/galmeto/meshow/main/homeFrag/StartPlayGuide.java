/*
 * Popup content for a guide that fills the popup with a transparent background and forwards any
 * tap on it to the GuideClickListener; TopGuideController builds it and hands it to a PopupHost.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.pdb.R;

public class StartPlayGuide implements PopupContent {

    private Context context;
    private final TopGuideController.GuideClickListener listener;
    private View guideView;

    public StartPlayGuide(Context context, TopGuideController.GuideClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public View getView() {
        // Each call inflates a new view and overwrites guideView; the click listener is attached
        // to that new view.
        guideView = LayoutInflater.from(context).inflate(R.layout.kk_home_startplay_guide, null);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onGuideClick();
            }
        });
        return guideView;
    }

    @Override
    public void release() {

    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getWidth() {
        // -1 is the value of MATCH_PARENT in Android layout params, and getHeight returns the
        // same.
        return -1;
    }

    @Override
    public int getHeight() {
        return -1;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKTopGuideAnimation;
    }

    @Override
    public Drawable getBackground() {
        // The transparent color resource is returned as a drawable so no visible background shows
        // around the guide view.
        return context.getResources().getDrawable(R.color.transparent);
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }
}
