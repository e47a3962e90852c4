/*
 * An immutable plugin list. The constructor copies the builder's list and wraps it unmodifiable,
 * so later builder adds leave a built config alone and callers of getPlugins cannot change it.
 */
package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a BaseFragmentActivity is made of besides its own code: the plugins that follow its
 * lifecycle, in the order they were added. Built with {@link ActivityConfigBuilder}.
 */
public class ActivityConfig {

    /**
     * A part of a screen that lives as long as the screen: each callback runs right after the
     * activity's own method of the same name.
     */
    public static abstract class Plugin {
        protected final Activity activity;

        /**
         * The plugin keeps the activity for its whole life.
         */
        protected Plugin(Activity activity) {
            this.activity = activity;
        }

        /**
         * Every callback is empty by default, so a plugin overrides only what it needs.
         */
        public void onCreate(Bundle savedInstanceState) {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        public void onDestroy() {
        }
    }

    private final List<Plugin> plugins;

    ActivityConfig(List<Plugin> plugins) {
        this.plugins = Collections.unmodifiableList(new ArrayList<Plugin>(plugins));
    }

    public List<Plugin> getPlugins() {
        return plugins;
    }
}
