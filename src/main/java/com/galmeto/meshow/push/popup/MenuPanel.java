/*
 * Builds a MenuPopup with one cancel item whose click goes to the listener. The popup clears no
 * match itself, and with a null listener the item does nothing.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.popup.MenuPopup;
import com.galmeto.meshow.push.R;

/** The bottom panel shown while a PK or dance match waits: its one entry cancels the match. */
public class MenuPanel extends MenuPopup {

    public interface Listener {
        void onCancelClick();
    }

    public MenuPanel(Context context, final Listener listener) {
        super(context);
        addItem(context.getString(R.string.kk_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
    }
}
