/*
 * Both calls are only requests: the VM may collect little or nothing, and the call waits while
 * pending finalizers run.
 */
package com.galmeto.kkcommon.util;

/**
 * Run when a screen that held large bitmaps has let them go (the splash, say): asks the VM to
 * collect and finalize, so their memory is returned before the next screen needs it.
 */
public class CleanupUtil {

    public static void cleanUp() {
        System.gc();
        System.runFinalization();
    }
}
