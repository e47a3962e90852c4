/*
 * Describes what a PopupHost needs to build and place a popup window. The host reads the view,
 * size, background, animation and outside-touch flag when it builds the window, reads the location
 * each time it shows it, and calls release once the window closes. getLocationX/Y forward to
 * getOffsetX/Y and release forwards to onDismiss, so an implementation overrides whichever name of
 * each pair it prefers.
 */
package com.galmeto.kkcommon.popup;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * What a PopupHost shows: the view, its size and place, look and outside-touch behaviour.
 */
public interface PopupContent {

    View getView();

    int getWidth();

    int getHeight();

    /** The popup window's animation style; -1 for the default. */
    int getAnimationStyle();

    /** The window's background; null for none. */
    Drawable getBackground();

    /** Whether a touch outside the popup closes it. */
    boolean isOutsideTouchable();

    // Other names: a content gives one of each pair, and each default falls through to the other.

    /** Told when the popup has closed, to let go of what the content holds. */
    default void release() {
        onDismiss();
    }

    default void onDismiss() {
    }

    /** The offset from the place the host's gravity gives. */
    default int getLocationX() {
        return getOffsetX();
    }

    /**
     * With neither getLocationX nor getOffsetX overridden, the popup sits exactly where the host's
     * gravity places it.
     */
    default int getOffsetX() {
        return 0;
    }

    default int getLocationY() {
        return getOffsetY();
    }

    default int getOffsetY() {
        return 0;
    }
}
