/*
 * Draws the text twice on each draw. The first pass strokes it in the stroke colour at an eighth
 * of the text size. The second pass fills it in the text colour on top.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/** A text in one colour drawn over an outline of another (the stroke), so it reads on any background. */
public class StrokeTextView extends TextView {
    private final int textColor;
    private final int strokeColor;

    public StrokeTextView(Context context, int textColor, int strokeColor) {
        super(context);
        this.textColor = textColor;
        this.strokeColor = strokeColor;
        setTextColor(textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getTextSize() / 8);
        // The TextView's own paint and colour are switched between the passes, so the fill style
        // and text colour must be set back before the second draw.
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        setTextColor(textColor);
        super.onDraw(canvas);
    }
}
