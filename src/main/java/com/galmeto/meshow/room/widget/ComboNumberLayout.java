/*
 * Shows a combo count in a single 18sp text view that it adds to itself. setHitCount and
 * setGiftCount each store their value and rebuild the whole text from both counts. setLevel picks
 * the text colour from levelColors.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Where a gift combo's count shows; COLORS are the colours of a combo as it goes on (the first
 * for the first hits, the last for a long combo), levelColors the same by a combo's level. It
 * shows the count of a hit's gifts (when more than one) and the hits so far ("x3"), in the colour
 * of its level.
 */
public class ComboNumberLayout extends LinearLayout {
    public static final int[] COLORS = {0xFFFFD630, 0xFFFFA214, 0xFFFF6A3D, 0xFFFF3D7F, 0xFFC03DFF};
    /**
     * This is the same array object as COLORS, so a change to one shows in the other.
     */
    public static final int[] levelColors = COLORS;

    private final TextView number;
    private int level;
    private int hitCount;
    private int giftCount;

    public ComboNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        number = new TextView(context);
        number.setTextSize(18);
        addView(number);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        // Levels past the last colour keep the last one: with five colours, level 7 uses index 4.
        number.setTextColor(levelColors[Math.min(level, levelColors.length - 1)]);
    }

    public void setHitCount(int hitCount) {
        this.hitCount = hitCount;
        show();
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
        show();
    }

    private void show() {
        // Gift count 3 and hit count 5 give "3 x5"; a gift count of 0 or 1 gives just "x5".
        number.setText((giftCount > 1 ? giftCount + " " : "") + "x" + hitCount);
    }
}
