/*
 * Draws one stroked circle, and only while running; start, stop and their Wave aliases flip the
 * flag and invalidate so that onDraw runs again. Every setter also invalidates, so a colour or gap
 * change shows on the next frame. The centre and radius come from the view's size below topGap.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.galmeto.kkcommon.util.CommonUtils;

/**
 * The sound wave of a date seat: a ring around the seat's avatar while its user speaks (blue for
 * a man, pink otherwise), nothing while stopped. topGap moves the ring's centre down.
 */
public class DateWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private int topGap;

    public DateWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Converted from 3dp to pixels so the ring keeps the same thickness on any screen density.
        paint.setStrokeWidth(CommonUtils.dpToPx(3));
        // Gender 0 takes the non-man branch, so a ring whose gender was never set is pink.
        setCicleGender(0);
    }

    public void start() {
        running = true;
        invalidate();
    }

    public void stop() {
        running = false;
        invalidate();
    }

    /** Same as start(). */
    public void startWave() {
        start();
    }

    /** Same as stop(). */
    public void stopWave() {
        stop();
    }

    public boolean isRunning() {
        return running;
    }

    /** The ring's colour: gender 1 a man's. */
    public void setCicleGender(int gender) {
        // Any value other than 1, such as 0 or 2, gives pink.
        paint.setColor(gender == 1 ? Color.parseColor("#29BEFF") : Color.parseColor("#FF297C"));
        invalidate();
    }

    public void setTopGap(int topGap) {
        this.topGap = topGap;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (running) {
            // The stroke is drawn centred on the path, so taking its width off keeps the ring
            // inside the area: width 100, height 120, topGap 20 and stroke 6 give min(100, 100) /
            // 2 - 6 = 44.
            float radius = Math.min(getWidth(), getHeight() - topGap) / 2f - paint.getStrokeWidth();
            // In that example the centre sits at y = 20 + 50 = 70; Math.max keeps the radius from
            // going below 0 on a view smaller than two strokes.
            canvas.drawCircle(getWidth() / 2f, topGap + (getHeight() - topGap) / 2f, Math.max(radius, 0), paint);
        }
    }
}
