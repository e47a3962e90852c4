/*
 * Draws a guide polyline. setGuide stores the tip and the points and invalidates the view. onDraw
 * then joins consecutive points with white 3px strokes and writes the tip just above the
 * second-to-last point.
 */
package com.galmeto.game.room.vr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A line of the VR guide: it joins its points (pixels) and writes its tip above the last stretch.
 */
public class VRGuideDrawView extends View {

    /** A point of a guide line, in pixels. */
    public static class GuidePoint {
        final int x;
        final int y;

        public GuidePoint(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String tip;
    /**
     * Starts empty, so onDraw draws nothing until setGuide is called.
     */
    private GuidePoint[] points = new GuidePoint[0];

    public VRGuideDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        // 12 times the density gives 12dp text.
        paint.setTextSize(getResources().getDisplayMetrics().density * 12);
    }

    public void setGuide(String tip, GuidePoint... points) {
        this.tip = tip;
        this.points = points;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With fewer than two points the loop does not run and no line is drawn.
        for (int i = 1; i < points.length; i++) {
            canvas.drawLine(points[i - 1].x, points[i - 1].y, points[i].x, points[i].y, paint);
        }
        // The tip needs a stretch to sit on, so one point or none shows no text.
        if (tip != null && points.length > 1) {
            GuidePoint from = points[points.length - 2];
            // The baseline sits half a text height above the point. At density 2 the text is 24px,
            // so the baseline is 12px above the point.
            canvas.drawText(tip, from.x, from.y - paint.getTextSize() / 2, paint);
        }
    }
}
