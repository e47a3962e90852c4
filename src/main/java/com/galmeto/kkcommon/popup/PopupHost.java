/*
 * Shows one PopupContent in a PopupWindow tied to an anchor view. setContent closes any window and
 * stores the content; show and showAsDropDown then call prepare, which builds or reuses a
 * focusable window, applies the content's look and hooks the dismiss path, before the window is
 * placed and onShown tells a delegate. The window field is the shared state: it stays null until
 * prepare or getPopupWindow creates it, and dismiss clears it so the next show starts over.
 */
package com.galmeto.kkcommon.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows one PopupContent at a time in a popup window over the screen that holds the anchor view.
 */
public class PopupHost {

    private final View anchor;
    private PopupContent content;
    private PopupWindow window;
    private PopupWindow.OnDismissListener dismissListener;

    public PopupHost(View anchor) {
        this.anchor = anchor;
    }

    /** The content to show next; a popup that shows is closed first. */
    public void setContent(PopupContent content) {
        // Closing first lets the old window's listener release the old content it captured. A
        // window fetched earlier through getPopupWindow is dropped too, so fetch it after setting
        // the content.
        dismiss();
        this.content = content;
    }

    /** Same as setContent(content). */
    public void setPopup(PopupContent content) {
        setContent(content);
    }

    /** Same as setContent(content). */
    public void setPopContent(PopupContent content) {
        setContent(content);
    }

    /** Same as show(gravity). */
    public void showAtGravity(int gravity) {
        show(gravity);
    }

    public PopupContent getContent() {
        return content;
    }

    /** Same as getContent(). */
    public PopupContent getPopLayout() {
        return content;
    }

    /** The view the popups show over. */
    public View getRootView() {
        return anchor;
    }

    /** Told each time a popup of this host closes. */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    /** Shows the content at gravity in the anchor's window, moved by its location. */
    public void show(int gravity) {
        // With no content or no anchor, prepare returns false and nothing is shown, and onShown is
        // skipped.
        if (prepare()) {
            // The location is read on every show, so content can report a new place between shows;
            // show() passes Gravity.NO_GRAVITY, which places it from the top left.
            window.showAtLocation(anchor, gravity, content.getLocationX(), content.getLocationY());
            onShown();
        }
    }

    /** Shows the content below the view, moved by x and y. */
    public void showAsDropDown(View below, int x, int y) {
        if (prepare()) {
            window.showAsDropDown(below, x, y);
            onShown();
        }
    }

    private boolean prepare() {
        if (content == null || anchor == null) {
            return false;
        }
        // Captured in a final local so the dismiss listener releases the content this window
        // showed, even after setContent replaces the field.
        final PopupContent shown = content;
        // A window still showing is closed with its listener removed first, so replacing it
        // neither releases the content nor reports a dismiss to the host's listener.
        if (window != null && window.isShowing()) {
            window.setOnDismissListener(null);
            window.dismiss();
            window = null;
        }
        // A window left non-null (one from getPopupWindow, or one closed by a touch outside or the
        // back key) is reused with the view and size it was built with; only the look and listener
        // below are applied again.
        if (window == null) {
            // The last argument makes the window focusable, so it takes key input such as the back
            // key.
            window = new PopupWindow(shown.getView(), shown.getWidth(), shown.getHeight(), true);
        }
        Drawable background = shown.getBackground();
        // A transparent drawable is set when the content gives none, so the window always has a
        // background drawable.
        window.setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(shown.isOutsideTouchable());
        // -1 leaves the window's current style, so a reused window keeps a style set earlier, for
        // example through getPopupWindow.
        if (shown.getAnimationStyle() != -1) {
            window.setAnimationStyle(shown.getAnimationStyle());
        }
        // The show is recorded during prepare, before the window is placed, and only after
        // setStatistics has given a page.
        if (statPage != null) {
            com.galmeto.analytics.Analytics.onEvent(statPage, "show");
        }
        // Set again on every prepare, so the listener always refers to the content of the latest
        // show.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Release runs before the host's listener each time this window closes, whether
                // through dismiss(), a touch outside or the back key.
                shown.release();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        return true;
    }

    private void onShown() {
        // Reads the field rather than the captured content; nothing between prepare and this call
        // changes it, so both are the same.
        if (content instanceof PopupDelegate) {
            ((PopupDelegate) content).onShow();
        }
    }

    /** Shows the content at the top left of the anchor's window, moved by its location. */
    public void show() {
        show(android.view.Gravity.NO_GRAVITY);
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
        // Cleared even when the window had already closed on its own, so the next show builds a
        // new window from the current content.
        window = null;
    }

    /** The page id that each show of this host is recorded under (analytics); none by default. */
    private String statPage;

    /**
     * Only the page is stored; a non-null page turns on the show event in prepare.
     */
    public void setStatistics(String event, String page, Context context) {
        statPage = page;
    }

    /**
     * The window the next show uses (or the one that shows): made for the content now, so that its
     * animation can be set before it shows.
     */
    public PopupWindow getPopupWindow() {
        // Made early so a caller can set things such as the animation before the first show;
        // prepare then reuses this window instead of building one.
        if (window == null && content != null) {
            window = new PopupWindow(content.getView(), content.getWidth(), content.getHeight(), true);
        }
        return window;
    }
}
