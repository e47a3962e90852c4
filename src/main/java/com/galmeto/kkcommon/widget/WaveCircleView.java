/*
 * Animates two expanding rings while running. start() stamps the start time and asks for a frame.
 * onDraw draws both rings and asks for the next frame, so the loop keeps going until stop() clears
 * the flag; the redraw stop() asks for then draws nothing and asks for no further frame.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Rings that spread out from the centre and fade while the wave runs (every frame redraws it).
 */
public class WaveCircleView extends View {
    /**
     * Milliseconds a ring takes to grow from the centre to the edge.
     */
    private static final long PERIOD = 2000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public WaveCircleView(Context context) {
        super(context);
    }

    public WaveCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        running = true;
        startTime = SystemClock.uptimeMillis();
        postInvalidateOnAnimation();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    public boolean getRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            return;
        }
        // Rings grow to half the shorter side, so they always fit inside the view.
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        long elapsed = SystemClock.uptimeMillis() - startTime;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < 2; i++) {
            // Ring i is half a period behind the other: at 500 ms elapsed, ring 0 is at phase 0.25
            // and ring 1 at 0.75.
            float phase = ((elapsed + i * PERIOD / 2) % PERIOD) / (float) PERIOD;
            // Alpha falls as the ring grows: phase 0.25 gives (int) (255 * 0.75) = 191.
            paint.setColor(Color.argb((int) (255 * (1 - phase)), 255, 144, 1));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * phase, paint);
        }
        postInvalidateOnAnimation();
    }
}
