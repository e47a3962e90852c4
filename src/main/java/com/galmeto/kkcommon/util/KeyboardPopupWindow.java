/*
 * Shows a KeyboardPopLayout in a popup placed at the bottom of a parent view, with soft-input
 * window settings, and tells the layout when the popup is shown and dismissed.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.activity.ActivityTracker;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

public class KeyboardPopupWindow extends PopupWindow {
    KeyboardPopLayout layout;
    Context context;

    @Override
    public View getContentView() {
        return getLayout();
    }

    public KeyboardPopupWindow(Context context) {
        // Uses width 0, full height and no focus, and stores the context for the finishing check
        // in show.
        this(new KeyboardPopLayout(context), 0, ViewGroup.LayoutParams.MATCH_PARENT, false);
        this.context = context;
    }

    public KeyboardPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        // The content view must be a KeyboardPopLayout; any other view makes this cast throw.
        this.layout = (KeyboardPopLayout) contentView;

        layout.getLayoutParams();
        setBackgroundDrawable(new ColorDrawable(Color.BLUE));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setOutsideTouchable(false);
        setFocusable(false);
    }

    public KeyboardPopLayout getLayout() {
        return layout;
    }

    public void show(View parentView) {
        // Does nothing when the popup is already showing or the context's activity is finishing.
        if (this.isShowing() || ActivityTracker.isActivityFinishing(context)) {
            return;
        }
        layout.onShow();
        // onShow runs before the window is placed, and the y offset is the negative of the
        // layout's current height.
        super.showAtLocation(parentView, Gravity.BOTTOM, 0, -layout.getHeight());
    }

    @Override
    public void dismiss() {
        // The layout is notified before the window is removed.
        layout.onDismiss();
        super.dismiss();
    }
}
