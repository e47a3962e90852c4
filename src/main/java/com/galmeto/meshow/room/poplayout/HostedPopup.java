/*
 * Base for date room popups that share one PopupHost. show makes this popup the host's content
 * before showing it, and isShowing and dismiss check that the host still holds this popup. That
 * check keeps one popup from reporting or closing another popup's showing. Subclasses build their
 * views with column and row.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.util.CommonUtils;

/**
 * A popup of the date room that its host (the room's PopupHost) shows: full width, as high as its
 * rows, closed by a touch outside. Its view is a column of text rows.
 */
abstract class HostedPopup implements PopupContent {
    protected final Context context;
    protected final PopupHost host;

    HostedPopup(Context context, PopupHost host) {
        this.context = context;
        this.host = host;
    }

    public void show(int gravity) {
        // Sets the content first, so show displays this popup and not whatever the host held
        // before.
        host.setContent(this);
        host.show(gravity);
    }

    public boolean isShowing() {
        // The host may be showing another popup, so it counts only when its content is this one.
        return host.isShowing() && host.getContent() == this;
    }

    public void dismiss() {
        // Leaves the host alone when another popup holds it.
        if (host.getContent() == this) {
            host.dismiss();
        }
    }

    /** The popup's column of rows, on white. */
    protected LinearLayout column() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        // 16 dp of padding on every side, converted to pixels.
        int padding = CommonUtils.dpToPx(16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    /** A row of text added to the column. */
    protected TextView row(LinearLayout column, CharSequence text, int sizeSp) {
        TextView row = new TextView(context);
        row.setText(text);
        // TextView.setTextSize(float) takes scaled pixels, so sizeSp is in sp.
        row.setTextSize(sizeSp);
        row.setTextColor(Color.DKGRAY);
        row.setPadding(0, CommonUtils.dpToPx(6), 0, CommonUtils.dpToPx(6));
        // The row is both added and returned, so callers can attach a click listener to it.
        column.addView(row);
        return row;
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
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
