/*
 * Holds three equal-weight bars created in code and repaints their backgrounds on each
 * setStrength. The constructor starts with -1, so all bars are grey before any password.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.meshow.util.PasswordUtil;

/**
 * Three bars showing a password's strength: one red bar for weak, two orange for medium, three
 * green for strong; all grey while there is no password (-1).
 */
public class StrengthLayout extends LinearLayout {

    private static final int COLOR_EMPTY = 0xFFDDDDDD;
    private static final int COLOR_WEAK = 0xFFE53935;
    private static final int COLOR_MEDIUM = 0xFFFB8C00;
    private static final int COLOR_STRONG = 0xFF43A047;

    private final View[] bars = new View[3];

    public StrengthLayout(Context context) {
        this(context, null);
    }

    public StrengthLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 4dp turned into pixels with the display density, put to the left of every bar but the
        // first.
        int gap = (int) (4 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new View(context);
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                lp.leftMargin = gap;
            }
            addView(bars[i], lp);
        }
        setStrength((byte) -1);
    }

    public void setStrength(byte strength) {
        int color;
        // Any value other than the three PasswordUtil constants leaves every bar grey, because the
        // chosen colour is then COLOR_EMPTY.
        switch (strength) {
            case PasswordUtil.WEAK:
                color = COLOR_WEAK;
                break;
            case PasswordUtil.MEDIUM:
                color = COLOR_MEDIUM;
                break;
            case PasswordUtil.STRONG:
                color = COLOR_STRONG;
                break;
            default:
                color = COLOR_EMPTY;
                break;
        }
        for (int i = 0; i < bars.length; i++) {
            // Bar i is painted when i is at most strength, so strength 1 colours the first two
            // bars and -1 colours none.
            bars[i].setBackgroundColor(i <= strength ? color : COLOR_EMPTY);
        }
    }
}
