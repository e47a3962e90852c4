/*
 * Holds the root view it is built with and nothing else.
 */
package com.galmeto.meshow.push.c;

import android.view.View;

/** The push room's push panel (the stream's info over the room's view). */
public class c {
    private final View rootView;

    public c(View rootView) {
        this.rootView = rootView;
    }
}
