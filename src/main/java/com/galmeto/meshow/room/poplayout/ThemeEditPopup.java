/*
 * Builds a new vertical view on every getView call, using the inherited column and row helpers.
 * The title row is built with 17 and the content row with 14. data starts as an empty
 * ThemeEditData, so showing the popup before setData builds both rows from null text.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.popup.PopupHost;

/**
 * The room's theme (its notice) over the room: a title and the theme's whole text.
 */
public class ThemeEditPopup extends HostedPopup {

    /** What the popup shows. */
    public static class ThemeEditData {
        public String title;
        public String content;
    }

    private ThemeEditData data = new ThemeEditData();

    public ThemeEditPopup(Context context, PopupHost host) {
        super(context, host);
    }

    public void setData(ThemeEditData data) {
        this.data = data;
    }

    public void show() {
        show(Gravity.CENTER);
    }

    @Override
    public View getView() {
        LinearLayout view = column();
        row(view, data.title, 17);
        row(view, data.content, 14);
        return view;
    }
}
