/*
 * Adds only the root view and the mic listener it is given to the hidden flag it inherits from
 * b_2.
 */
package com.galmeto.meshow.push.c;

import android.view.View;

import com.galmeto.meshow.push.presenter.PushCallbacks;

/** The push room's bottom panel over the room's view; its mic controls go to the mic listener. */
public class k extends b_2 {
    private final View rootView;
    private final PushCallbacks.ShowCallback micListener;

    public k(View rootView, PushCallbacks.ShowCallback micListener) {
        this.rootView = rootView;
        this.micListener = micListener;
    }

}
