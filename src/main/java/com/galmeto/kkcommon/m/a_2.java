/*
 * Two menu entries for a MenuPopup: a and b each hand addItem a label, read from the string
 * resources through the kept context, together with the caller's click listener.
 */
package com.galmeto.kkcommon.m;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.popup.MenuPopup;

/** The room's share menu: share the room to friends (a) and copy its link (b). */
public class a_2 extends MenuPopup {
    /**
     * Kept so that the labels can be read whenever a or b is called, after construction.
     */
    private final Context context;

    public a_2(Context context) {
        super(context);
        this.context = context;
    }

    public void a(View.OnClickListener listener) {
        addItem(context.getString(R.string.kk_share_news), listener);
    }

    public void b(View.OnClickListener listener) {
        addItem(context.getString(R.string.kk_copy_room_link), listener);
    }
}
