/*
 * ActionSheet under another name, adding nothing but its constructor.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;

/**
 * Same as ActionSheet.
 */
public class ItemMenu extends ActionSheet {

    public ItemMenu(Context context) {
        super(context);
    }
}
