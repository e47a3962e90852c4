/*
 * Wraps a single-line EditText that fills the layout's width; the setters forward to it, and
 * getEditext hands callers the field itself.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A field in a frame: one EditText, with its hint and its longest length set from code. */
public class EditInputLayout extends LinearLayout {

    private final EditText editText;

    /**
     * The only constructor takes an AttributeSet, so the view is built by inflation from layout
     * XML.
     */
    public EditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditext() {
        return editText;
    }

    public void setMaxLength(int length) {
        // Replaces any filters the field had with this one length limit.
        editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }
}
