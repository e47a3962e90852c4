/*
 * Runs a support-fragment screen whose base context is wrapped in an ActivityTracker and whose
 * plugins are made once by createActivityConfig in onCreate. Each lifecycle step first lets the
 * framework handle it and then calls every plugin. All plugin loops go through plugins(), which
 * yields an empty list while the config is null, so callbacks before onCreate or after onDestroy
 * reach no plugin. onDestroy ends by finding the tracker again through ActivityTracker.of and
 * telling it the screen is gone.
 */
package com.galmeto.kkcommon.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support fragments. Like {@link BaseActivity}, its base context is
 * an ActivityTracker, so tasks and dialogs started from it learn when it is destroyed; besides, the
 * plugins of its {@link ActivityConfig} follow its lifecycle.
 */
public class BaseFragmentActivity extends FragmentActivity {

    private ActivityConfig activityConfig;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap has to happen here, because the base context is attached only once, before
        // onCreate runs.
        super.attachBaseContext(new ActivityTracker(newBase));
    }

    /** The screen's plugins; none by default. Called once, in onCreate. */
    protected ActivityConfig createActivityConfig() {
        return new ActivityConfigBuilder().build();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityConfig = createActivityConfig();
        for (ActivityConfig.Plugin plugin : plugins()) {
            plugin.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (ActivityConfig.Plugin plugin : plugins()) {
            plugin.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (ActivityConfig.Plugin plugin : plugins()) {
            plugin.onPause();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (ActivityConfig.Plugin plugin : plugins()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (ActivityConfig.Plugin plugin : plugins()) {
            plugin.onDestroy();
        }
        // Cleared after the plugins' onDestroy, so any later callback finds no plugins.
        activityConfig = null;
        ActivityTracker tracker = ActivityTracker.of(this);
        // of may yield null; the destroyed notice is skipped then.
        if (tracker != null) {
            tracker.onActivityDestroyed();
        }
    }

    private java.util.List<ActivityConfig.Plugin> plugins() {
        return activityConfig == null ? java.util.Collections.<ActivityConfig.Plugin>emptyList()
                : activityConfig.getPlugins();
    }
}
