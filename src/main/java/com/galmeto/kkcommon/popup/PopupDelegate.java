/*
 * Maps the delegate-style names onto PopupContent: getView, the offsets and the outside-touch flag
 * default to createView, getXOffset/getYOffset and isFocusable. PopupHost calls onShow right after
 * the window has been placed.
 */
package com.galmeto.kkcommon.popup;

import android.view.View;

/**
 * A PopupContent under its other names: the view is made by createView, the offsets are
 * getXOffset/getYOffset, and a focusable popup is closed by a touch outside it. onShow is told
 * when the host shows it.
 */
public interface PopupDelegate extends PopupContent {

    View createView();

    void onShow();

    int getXOffset();

    int getYOffset();

    boolean isFocusable();

    @Override
    default View getView() {
        return createView();
    }

    @Override
    default int getOffsetX() {
        return getXOffset();
    }

    @Override
    default int getOffsetY() {
        return getYOffset();
    }

    @Override
    default boolean isOutsideTouchable() {
        // Focusable doubles as outside-touchable here; the window PopupHost builds is focusable in
        // every case.
        return isFocusable();
    }
}
