/*
 * Lets a subclass pick the colour of its clickable text and keep the click handling.
 */
package com.galmeto.kkcommon.room.flyway;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A link span drawn in the colour it is given.
 */
public abstract class ColoredClickableSpan extends ClickableSpan {
    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Super is not called, so the underline that ClickableSpan would add is not drawn; before
        // setColor runs, the colour is 0.
        ds.setColor(color);
    }
}
