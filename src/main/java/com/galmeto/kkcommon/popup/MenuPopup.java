/*
 * Builds a vertical white LinearLayout once in the constructor and appends one centred, 50dp-tall
 * text row per addItem call. The PopupContent methods tell the host to show it full width and as
 * tall as its rows, with a white background and dismissal on an outside touch.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;

/**
 * A menu at the bottom of the screen: one row per item, in the order added.
 */
public class MenuPopup implements PopupContent {

    private final Context context;
    private final LinearLayout view;

    public MenuPopup(Context context) {
        this.context = context;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
    }

    public void addItem(String text, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.DKGRAY);
        item.setGravity(Gravity.CENTER);
        item.setOnClickListener(listener);
        // Height is converted from dp so rows keep the same physical size across screen densities.
        // Because the popup wraps its content, three items give a 150dp menu.
        view.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(context, 50)));
    }

    @Override
    public View getView() {
        // The same layout is returned every time, so items added after showing also appear in it.
        return view;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return -1;
    }

    @Override
    public Drawable getBackground() {
        // A new drawable is made on each call, so each show gets its own instance.
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
