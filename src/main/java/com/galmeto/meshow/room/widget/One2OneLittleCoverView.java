/*
 * Adds one full-size image view holding the camera-closed cover, hidden at first;
 * setCameraCloseCoverVisibel switches it between visible and gone.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galmeto.meshow.room.R;

/**
 * Lies over the one-to-one room's small video window and takes its touches (drag, tap to swap);
 * shows a cover while that window's camera is off.
 */
public class One2OneLittleCoverView extends FrameLayout {
    private final ImageView cameraCloseCover;

    public One2OneLittleCoverView(Context context) {
        super(context);
        cameraCloseCover = new ImageView(context);
        // CENTER draws the image at its own size in the middle, without scaling it to the window.
        cameraCloseCover.setScaleType(ImageView.ScaleType.CENTER);
        cameraCloseCover.setImageResource(R.drawable.kk_one2one_camera_close_cover_bg);
        // GONE rather than INVISIBLE, so the hidden cover takes no layout space.
        cameraCloseCover.setVisibility(View.GONE);
        addView(cameraCloseCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCameraCloseCoverVisibel(boolean visible) {
        cameraCloseCover.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
