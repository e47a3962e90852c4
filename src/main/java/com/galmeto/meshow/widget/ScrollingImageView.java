/*
 * Draws the drawable itself in onDraw, tiling copies of it across the view from a growing offset.
 * While scrolling, it asks for the next frame from within the draw, so each frame advances the
 * offset by SPEED.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that scrolls sideways without end, drawn twice side by side so the seam never shows.
 * It scrolls while it is visible and attached, until stopScroll().
 */
public class ScrollingImageView extends ImageView {

    /** Pixels moved per frame. */
    private static final float SPEED = 1.5f;

    private float offset;
    private boolean scrolling = true;

    public ScrollingImageView(Context context) {
        super(context);
    }

    public ScrollingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Stops the scrolling where it is; the image stays. */
    public void stopScroll() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // Without a usable size the default ImageView drawing is used and no frame is requested,
        // so nothing scrolls.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The image is scaled to the view's height; its width then sets the scroll period.
        float scale = (float) getHeight() / d.getIntrinsicHeight();
        int w = Math.round(d.getIntrinsicWidth() * scale);
        if (w <= 0) {
            return;
        }
        // The offset wraps every w pixels: with w 800 and offset 1000, the first copy starts at
        // -200 and the next at 600.
        int left = -Math.round(offset % w);
        for (int x = left; x < getWidth(); x += w) {
            d.setBounds(x, 0, x + w, getHeight());
            d.draw(canvas);
        }
        // When scrolling has stopped, or the view is hidden or detached, no further frame is
        // posted, so the offset stays where it is.
        if (scrolling && getVisibility() == VISIBLE && isAttachedToWindow()) {
            offset += SPEED;
            postInvalidateOnAnimation();
        }
    }
}
