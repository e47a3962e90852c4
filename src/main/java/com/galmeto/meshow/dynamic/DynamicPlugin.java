/*
 * Passes the activity to ActivityConfig.Plugin and adds nothing else, so all its lifecycle
 * handling comes from the base class.
 */
package com.galmeto.meshow.dynamic;

import android.app.Activity;

import com.galmeto.kkcommon.activity.ActivityConfig;

/**
 * The dynamic (user posts) part of a screen, added to the screen's ActivityConfig so it follows
 * the screen's lifecycle.
 */
public class DynamicPlugin extends ActivityConfig.Plugin {

    public DynamicPlugin(Activity activity) {
        super(activity);
    }
}
