/*
 * Asks the platform afresh on each call whether tag SVEngine is loggable at DEBUG.
 */
package com.galmeto.media.config;

import android.util.Log;

/** Whether the media code (the transcoder) writes its debug log: the log tag SVEngine at DEBUG. */
public class DebugConfig {

    public static boolean isEnabled() {
        return Log.isLoggable("SVEngine", Log.DEBUG);
    }
}
