/*
 * Builds a bottom-anchored dialog whose content is one vertical LinearLayout. Every add method
 * goes through addRow, which makes a centered 50-high TextView row, sets its listener and text
 * size, and appends it. The overloads differ only in colour, id and whether they return the sheet
 * for chaining. itemStyle is shared by all rows: setItemStyle restyles the rows already there and
 * addRow applies it to later ones, so the calls may come in any order.
 */
package com.galmeto.kkcommon.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.util.CommonUtils;

/**
 * A list of actions at the bottom of the screen, one row each in the order added. A row's click
 * goes to its listener; the listener closes the sheet when it should.
 */
public class ActionSheet extends Dialog {

    private final LinearLayout items;
    /** 1 shows the rows' text large, 0 normal. */
    private int itemStyle;

    public ActionSheet(Context context) {
        super(context);
        // The no-title feature must be requested before setContentView, which is why it comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        setContentView(items);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The transparent window background leaves only the white list visible. The bottom
            // gravity, full width and wrapped height make the sheet a strip at the foot of the
            // screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A touch outside the strip cancels the dialog; the only other way to close it is a row
        // whose listener calls dismiss.
        setCanceledOnTouchOutside(true);
    }

    /** A row with the text textRes in the colour colorRes; the row view gets the id viewId. */
    public void addItem(int textRes, int colorRes, View.OnClickListener listener, int viewId) {
        TextView row = addRow(getContext().getString(textRes), listener);
        row.setTextColor(getContext().getResources().getColor(colorRes));
        // viewId lets callers find the row with findViewById; the chaining overload passes
        // View.NO_ID.
        row.setId(viewId);
    }

    /** A row in the default colour. */
    public void addTextItem(int textRes, View.OnClickListener listener) {
        addRow(getContext().getString(textRes), listener);
    }

    /** A last row that closes the sheet. */
    public void addCancelItem() {
        // Rows keep the order of the calls, so this is the last row only when it is added after
        // the others.
        addRow(getContext().getString(R.string.kk_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /** A row in the default colour; returns the sheet, for chained calls. */
    public ActionSheet addItem(int textRes, View.OnClickListener listener) {
        addTextItem(textRes, listener);
        return this;
    }

    /** A row in the colour colorRes; returns the sheet, for chained calls. */
    public ActionSheet addItem(int textRes, int colorRes, View.OnClickListener listener) {
        addItem(textRes, colorRes, listener, View.NO_ID);
        return this;
    }

    /** Same as addItem(textRes, colorRes, listener). */
    public ActionSheet addColoredItem(int textRes, int colorRes, View.OnClickListener listener) {
        return addItem(textRes, colorRes, listener);
    }

    /** A row of the text (a label, in grey); the listener takes its clicks (null: none). */
    public ActionSheet addLabel(String text, View.OnClickListener listener) {
        TextView row = addRow(text, listener);
        // A clickable label keeps the dark gray set by addRow; only a label without a listener
        // turns gray.
        if (listener == null) {
            row.setTextColor(Color.GRAY);
        }
        return this;
    }

    /** Same as setItemStyle. */
    public void setStyle(int style) {
        setItemStyle(style);
    }

    public void setItemStyle(int style) {
        itemStyle = style;
        // Every child came from addRow, so each one is a TextView and the cast holds.
        for (int i = 0; i < items.getChildCount(); i++) {
            styleRow((TextView) items.getChildAt(i));
        }
    }

    /** Same as setItemStyle. */
    public void setMode(int mode) {
        setItemStyle(mode);
    }

    /** The rows are made as they are added, so the sheet is ready to show at any time. */
    public void prepare() {
    }

    private TextView addRow(String text, View.OnClickListener listener) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(Color.DKGRAY);
        row.setGravity(Gravity.CENTER);
        // A null listener leaves the row without a click handler.
        row.setOnClickListener(listener);
        styleRow(row);
        // The row height is 50 passed through CommonUtils.dip2px; the width fills the sheet.
        items.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                CommonUtils.dip2px(getContext(), 50)));
        return row;
    }

    private void styleRow(TextView row) {
        // setTextSize takes scaled pixels. Style 1 gives 17, and any other value, not only 0,
        // gives 15.
        row.setTextSize(itemStyle == 1 ? 17 : 15);
    }
}
