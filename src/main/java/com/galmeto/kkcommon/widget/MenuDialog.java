/*
 * An ActionSheet whose addSimpleItem passes its text resource and click listener straight on to
 * addTextItem, so both methods add the same kind of row.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.view.View;

/**
 * Same as ActionSheet, with another name for a plain row.
 */
public class MenuDialog extends ActionSheet {

    public MenuDialog(Context context) {
        super(context);
    }

    public void addSimpleItem(int textRes, View.OnClickListener listener) {
        addTextItem(textRes, listener);
    }
}
