/*
 * Draws a progress ring. setProgress clamps the value and invalidates. onDraw sizes the stroke
 * from the width, draws a faint full oval, then draws an arc in the progress colour whose sweep is
 * progress out of 100 times 360 degrees.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as its progress goes from 0 to 100, in its progress
 * colour over a faint full ring.
 */
public class RoundProgressBar extends View {
    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progressColor = Color.WHITE;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setCricleProgressColor(int color) {
        progressColor = color;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped to 0..100, so 150 draws a full ring and -5 an empty one.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A twelfth of the width, but at least 2 px; a 48 px wide view gets a 4 px stroke.
        float stroke = Math.max(2, getWidth() / 12f);
        paint.setStrokeWidth(stroke);
        // Inset by half the stroke so the whole line stays inside the view.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(0x33FFFFFF);
        canvas.drawOval(bounds, paint);
        paint.setColor(progressColor);
        // -90 degrees starts at the top; progress 25 sweeps 90 degrees clockwise.
        canvas.drawArc(bounds, -90, 360f * progress / MAX, false, paint);
    }
}
