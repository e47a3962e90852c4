/*
 * Collects plugins in the order they are added. Each build makes an independent config from a copy
 * of the current list, so the builder can keep adding afterwards.
 */
package com.galmeto.kkcommon.activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the plugins of a screen and makes its {@link ActivityConfig}.
 */
public class ActivityConfigBuilder {

    private final List<ActivityConfig.Plugin> plugins = new ArrayList<ActivityConfig.Plugin>();

    /** Adds a plugin; a null plugin is ignored. */
    public ActivityConfigBuilder add(ActivityConfig.Plugin plugin) {
        if (plugin != null) {
            plugins.add(plugin);
        }
        // Returns this so calls can be chained.
        return this;
    }

    public ActivityConfig build() {
        return new ActivityConfig(plugins);
    }
}
