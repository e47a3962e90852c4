/*
 * Shows a KeyboardPopupWindow next to an anchor view and relays the popup layout's keyboard show
 * and hide events to a list of KeyboardStateListener objects. showWithListener registers a
 * listener. Only when no popup exists yet does it build one and show it after a 200 ms delay.
 * dismiss marks the dialog dismissed, closes the popup and drops it, so the next showWithListener
 * builds a fresh one.
 */
package com.galmeto.kkcommon.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.KeyboardPopupWindow;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyboardDialog extends Dialog {

    private Context context;
    private boolean dismissed = false;
    /**
     * Listeners stay registered across dismiss; only removeListener takes them out.
     */
    List<BaseActivity.KeyboardStateListener> listeners = new ArrayList<BaseActivity.KeyboardStateListener>();

    public KeyboardDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public void removeListener(BaseActivity.KeyboardStateListener listener) {
        listeners.remove(listener);
    }
    
    private KeyboardPopupWindow keyboardPop;

    public void showWithListener(final View anchor, BaseActivity.KeyboardStateListener listener) {
        if (anchor == null) {
            return;
        }
        // A listener already in the list is not added again, so repeated calls do not double its
        // callbacks.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (keyboardPop == null) {
            keyboardPop = new KeyboardPopupWindow(context);
            keyboardPop.getLayout().setListener(new KeyboardPopLayout.KeyboardVisibilityListener() {
                // Lets a hide event pass only after a show event has been seen; a hide reported
                // first is dropped.
                private boolean keyboardShown;

                @Override
                public void onKeyboardVisibilityChanged(boolean visible, int keyboardHeight) {
                    if (visible) {
                        keyboardShown = true;
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onKeyboardShown(keyboardHeight);
                        }
                    } else if (keyboardShown) {
                        keyboardShown = false;
                        for (int i = 0; i < listeners.size(); i++) {
                            listeners.get(i).onKeyboardHidden();
                        }
                    }
                }
            });
  
            dismissed = false;
            anchor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops a show that was scheduled before dismiss from running after dismiss
                    // has nulled keyboardPop.
                    if (!dismissed) {
                        keyboardPop.show(anchor);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void dismiss() {
        dismissed = true;
        if (keyboardPop != null) {
            keyboardPop.dismiss();
            keyboardPop = null;
        }
        super.dismiss();
    }
}
