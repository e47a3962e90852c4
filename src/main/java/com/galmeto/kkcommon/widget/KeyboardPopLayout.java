/*
 * Learns its full height as the largest height it has had since the last dismiss. On every later
 * size change, it reports the shortfall from that height as the keyboard height. onShow and
 * onDismiss set the isShowing flag shared by all instances, and onDismiss also forgets the full
 * height.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Content of KeyboardPopupWindow: a full-height strip whose window resizes with the soft keyboard,
 * so a shrink of its height is the keyboard coming up and a return to full height is it going away.
 */
public class KeyboardPopLayout extends FrameLayout {

    /** True while a keyboard popup is on screen. */
    public static boolean isShowing = false;

    public interface KeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight);
    }

    private KeyboardVisibilityListener listener;
    private int fullHeight;

    public KeyboardPopLayout(Context context) {
        super(context);
    }

    public void setListener(KeyboardVisibilityListener listener) {
        this.listener = listener;
    }

    public void onShow() {
        isShowing = true;
    }

    public void onDismiss() {
        isShowing = false;
        // Reset so the next show learns its full height afresh, for example in a new orientation.
        fullHeight = 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: heights of 1800 then 1100 report visible with 700; back at 1800, it reports not
        // visible with 0.
        if (h > fullHeight) {
            fullHeight = h;
        }
        // oldh 0 marks the first size after creation, which only records the height and reports
        // nothing.
        if (listener != null && oldh != 0) {
            int keyboardHeight = fullHeight - h;
            listener.onKeyboardVisibilityChanged(keyboardHeight > 0, keyboardHeight);
        }
    }
}
