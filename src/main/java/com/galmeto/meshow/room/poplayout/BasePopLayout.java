/*
 * Frame layout for room popup content that reports the popup width it wants: WRAP_CONTENT here,
 * and subclasses may return another width.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The layout a room popup shows; the popup is getPopWidth wide (as wide as its content by default). */
public class BasePopLayout extends FrameLayout {

    public BasePopLayout(Context context) {
        super(context);
    }

    public int getPopWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
