/*
 * The constructor builds the view once: a vertical LinearLayout holding a title TextView and a
 * notice TextView. Every getView returns that same instance. a(at) writes the info straight into
 * both text views, so it may be called before or after the popup is shown. Showing and closing go
 * through the shared RoomPopupPanel, and isShowing is true only while the panel holds this
 * content. c fades the view in over 300 ms, but only while it is showing. d cancels the fade and
 * forces full opacity.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.at;
import com.galmeto.meshow.room.UI.vert.mgr.RoomInfoPopupListeners;

/**
 * The room-info popup of the push room: the room's title and notice in the room's bottom panel;
 * its opening animation runs (c) while the app is in front and stops (d) when it goes back.
 */
public class y implements com.galmeto.kkcommon.popup.PopupContent {
    private final Context context;
    private final RoomPopupPanel popupPanel;
    private final RoomInfoPopupListeners.a_2 listener;
    private final LinearLayout view;
    private final TextView titleView;
    private final TextView noticeView;
    private at info;
    private boolean animating;

    public y(Context context, RoomPopupPanel popupPanel, RoomInfoPopupListeners.a_2 listener) {
        this.context = context;
        this.popupPanel = popupPanel;
        this.listener = listener;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        noticeView = new TextView(context);
        view.addView(titleView);
        view.addView(noticeView);
    }

    /** The room info to show. */
    public void a(at info) {
        this.info = info;
        // A null info clears both lines; otherwise the title and notice are shown as given.
        titleView.setText(info == null ? null : info.title);
        noticeView.setText(info == null ? null : info.notice);
    }

    /** Shows the popup in the room's panel (over the anchor's window). */
    public void a(View anchor) {
        // setContent comes first so the panel shows this popup's view; isShowing later compares
        // getContent against this.
        popupPanel.setContent(this);
        popupPanel.show(Gravity.BOTTOM);
    }

    /** Lets go of the popup. */
    public void b() {
        // Resets the flag and drops the stored info, but leaves the text views and panel
        // untouched. The last title and notice stay on screen until a(at) is called again.
        animating = false;
        info = null;
    }

    /** Starts the opening animation. */
    public void c() {
        // Does nothing unless this popup is the panel's current content and the panel is showing.
        if (isShowing()) {
            animating = true;
            // Alpha is reset to 0 first, so the fade always starts from invisible, even if an
            // earlier fade was cut off halfway.
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }

    /** Stops the animation. */
    public void d() {
        animating = false;
        // cancel leaves the view at whatever alpha the fade had reached, so alpha is forced to 1
        // right after.
        view.animate().cancel();
        view.setAlpha(1f);
    }

    /** Back closes the popup. */
    public void f() {
        dismiss();
    }

    public boolean isShowing() {
        return popupPanel.isShowing() && popupPanel.getContent() == this;
    }

    public void dismiss() {
        // This guard keeps the popup from closing a different content that the shared panel is
        // showing.
        if (isShowing()) {
            popupPanel.dismiss();
        }
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return -1;
    }

    @Override
    public Drawable getBackground() {
        return null;
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
