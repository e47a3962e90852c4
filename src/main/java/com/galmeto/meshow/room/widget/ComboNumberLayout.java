package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Where a gift combo's count shows; COLORS are the colours of a combo as it goes on (the first
 * for the first hits, the last for a long combo).
 */
public class ComboNumberLayout extends LinearLayout {
    public static final int[] COLORS = {0xFFFFD630, 0xFFFFA214, 0xFFFF6A3D, 0xFFFF3D7F, 0xFFC03DFF};

    public ComboNumberLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
