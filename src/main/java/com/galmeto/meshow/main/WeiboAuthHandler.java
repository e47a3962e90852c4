/*
 * Keeps the activity, the root layout and the last tab id it was told about, until release clears
 * all three.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The main screen's floating part, laid over its root layout: it follows the tab shown (told on
 * each change while floating is on in the settings) until the screen goes away.
 */
public class WeiboAuthHandler {

    private Activity activity;
    private RelativeLayout rootLayout;
    private String currentTab;

    public WeiboAuthHandler(Activity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
    }

    public void onTabChanged(String tabId) {
        // Only the latest id is kept; earlier ones are overwritten.
        currentTab = tabId;
    }

    public void release() {
        activity = null;
        rootLayout = null;
        // After release the object holds no references to the screen.
        currentTab = null;
    }
}
