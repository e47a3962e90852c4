/*
 * Gives TipDialog.Builder a second name; Builder adds nothing and only passes the context on.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;

/**
 * The app's alert dialog under the name the personal center uses: its Builder is TipDialog's.
 */
public class AlertDialogBuilder {

    public static class Builder extends TipDialog.Builder {
        public Builder(Context context) {
            super(context);
        }
    }
}
