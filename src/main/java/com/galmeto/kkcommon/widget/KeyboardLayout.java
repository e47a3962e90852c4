/*
 * Adds no behaviour to RelativeLayout; both constructors only pass their arguments on, the second
 * one for inflation from layout XML.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The root of a screen with a text input: a RelativeLayout whose space the soft keyboard takes a
 * part of, through a spacer view the screen sizes to the keyboard.
 */
public class KeyboardLayout extends RelativeLayout {

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
