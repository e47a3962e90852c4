/*
 * A focusable PopupWindow whose whole content is one padded white-on-translucent TextView. show
 * puts the notice's text in it and opens the window centred on parent only when it isn't open yet.
 * A second notice therefore replaces the text in place, and a null notice is ignored.
 */
package com.galmeto.meshow.push.popup;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RewardNotice;
import com.galmeto.kkcommon.util.CommonUtils;

/** A reward notice over the push room: its text in the middle of the room until dismissed. */
public class RewardPopup extends PopupWindow {
    private final View parent;
    private final TextView text;

    public RewardPopup(View parent) {
        // The final true makes the window focusable. The TextView built here is the content, and
        // the constructor casts it back to text below.
        super(new TextView(parent.getContext()), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.parent = parent;
        text = (TextView) getContentView();
        int pad = CommonUtils.dp2px(16f);
        text.setPadding(pad, pad, pad, pad);
        text.setBackgroundColor(0xCC000000);
        text.setTextColor(Color.WHITE);
        setOutsideTouchable(true);
    }

    public void show(RewardNotice notice) {
        if (notice == null) {
            return;
        }
        text.setText(notice.content);
        if (!isShowing()) {
            showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }
}
