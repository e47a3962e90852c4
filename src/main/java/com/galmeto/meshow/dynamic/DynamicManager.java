/*
 * Answers, from the remote config, whether the post-a-dynamic entry is shown.
 */
package com.galmeto.meshow.dynamic;

import com.galmeto.kkcommon.cfg.ConfigManager;

/**
 * The dynamic (动态) feature of the main screen.
 */
public class DynamicManager {

    /** Whether the entry to post a dynamic shows (the config's "kk_show_postdynamic_entrance"). */
    public static boolean isEnabled() {
        // Only the value 1 shows the entry; 0 or any other value hides it.
        return ConfigManager.getInstance().getConfig().getShowPostDynamicEntrance() == 1;
    }
}
