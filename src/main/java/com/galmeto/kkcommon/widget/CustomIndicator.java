/*
 * Draws count dots in one centered row; setCount and setCurrentPosition only store their value and
 * ask for a redraw.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dots under a banner pager: count dots, the current one white, the others gray.
 */
public class CustomIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int current;

    public CustomIndicator(Context context) {
        super(context);
    }

    public CustomIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCurrentPosition(int position) {
        this.current = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot has a 3 dp radius converted to pixels by the screen density. Centres are four
        // radii apart, which leaves a gap of two radii between dots.
        float radius = 3 * getResources().getDisplayMetrics().density;
        float step = radius * 4;
        // The first centre, placed so the row is centered. Density 2 gives radius 6 and step 24,
        // so 3 dots in a 200-wide view sit at 76, 100 and 124. A position outside 0 to count-1
        // leaves all dots gray; count 0 draws nothing.
        float x = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : Color.GRAY);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
