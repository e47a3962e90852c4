/*
 * Writes each time to the debug log under the SVEngine tag, and only while DebugConfig reports
 * debugging enabled.
 */
package com.galmeto.transcode;

import android.util.Log;

import com.galmeto.media.config.DebugConfig;

/** Logs the presentation times (µs) of the encoded samples that TransAacHandler hands to its muxer. */
public class TimestampLogger {

    public static void record(long presentationTimeUs) {
        if (DebugConfig.isEnabled()) {
            Log.d("SVEngine", "sample pts " + presentationTimeUs);
        }
    }
}
