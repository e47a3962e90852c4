/*
 * Clips the image to a rounded rectangle the size of the view with a fixed 6dp corner radius. The
 * radius is converted with the screen density on every draw, so it is 18 px at density 3.
 */
package com.galmeto.kkcommon.widget.roundedimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn with rounded corners (6dp).
 */
public class RoundedImageView extends ImageView {
    private final Path clip = new Path();
    /**
     * The path and rectangle are reused on every draw instead of being built anew.
     */
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = 6 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Save and restore keep the clip to this image's own drawing.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
