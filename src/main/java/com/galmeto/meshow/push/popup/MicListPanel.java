/*
 * Builds the gift list popup. setEntries stores the caller's list, and getView turns it into one
 * white TextView per entry in a padded vertical layout. That layout sits inside a ScrollView, so
 * long lists scroll. Entries are read only in getView, so a list set later shows on the next
 * getView. The order is the list's own, as nothing is sorted here.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.model.MicEntry;

import java.util.ArrayList;
import java.util.List;

/** The gifts the actor got (the bottom bar's list), newest first, one line each. */
public class MicListPanel implements PopupContent {
    private final Context context;
    private List<MicEntry> entries = new ArrayList<MicEntry>();

    public MicListPanel(Context context) {
        this.context = context;
    }

    public void setEntries(List<MicEntry> entries) {
        // Keeps the caller's reference. null is accepted and shows the empty line.
        this.entries = entries;
    }

    @Override
    public View getView() {
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        rows.setPadding(padding, padding, padding, padding);
        if (entries == null || entries.isEmpty()) {
            rows.addView(line(context.getString(R.string.kk_push_mic_list_empty)));
        } else {
            for (MicEntry e : entries) {
                // Fills the line's format with sender, count, unit and gift name. A null unit is
                // passed as an empty string, so the word null never shows.
                rows.addView(line(context.getString(R.string.kk_push_mic_list_line, e.senderName, e.giftCount,
                        e.giftUnit == null ? "" : e.giftUnit, e.giftName)));
            }
        }
        // A ScrollView takes a single child, so the whole rows layout goes in as one.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        return scroll;
    }

    private TextView line(String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(0xFFFFFFFF);
        return view;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(context.getResources().getColor(R.color.kk_black_75));
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
