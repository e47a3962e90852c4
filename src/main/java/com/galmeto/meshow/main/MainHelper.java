/*
 * Holds the main screen's activity and root layout until release clears both references.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Works on the main screen's root layout after its first layout pass, for as long as the screen
 * lives; release lets go of the screen.
 */
public class MainHelper {

    private Activity activity;
    private RelativeLayout rootLayout;

    public MainHelper(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    /**
     * Nulls both references so the helper no longer keeps the screen alive.
     */
    public void release() {
        activity = null;
        rootLayout = null;
    }
}
