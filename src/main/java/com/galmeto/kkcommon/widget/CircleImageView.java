/*
 * Draws, in order, an optional gray disc, then the ImageView's own image clipped to the largest
 * circle centered in the view, then an optional ring on top. The three setters change state that
 * onDraw reads, and each invalidates to redraw.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image drawn inside a circle, with an optional ring (border) around it and an optional gray
 * disc behind it.
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private int borderColor = Color.WHITE;
    private boolean drawBackground = true;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /** Whether a light gray disc is drawn behind the image. */
    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side: a 200 by 120 view gets radius 60, centered at 100, 60.
        float radius = Math.min(cx, cy);
        if (drawBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.LTGRAY);
            // Drawn before the clip and the image, so it sits under the image and shows through
            // its transparent parts.
            canvas.drawCircle(cx, cy, radius, paint);
        }
        clip.reset();
        // Rebuilt on each draw, so it follows size changes without any other hook.
        clip.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring drops the clip, so the ring below is not cut by it.
        canvas.restore();
        if (borderWidth > 0) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            // A stroke is centered on its path, so pulling the radius in by half the width keeps
            // the ring inside the view: radius 60 with border 4 draws at 58, covering 56 to 60.
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, paint);
        }
    }
}
