/*
 * Lazily creates one shared helper under the class lock. release clears it only while the caller
 * still holds the current instance, so a stale holder cannot drop a newer one.
 */
package com.galmeto.meshow;

/**
 * The app's start-up helper, one per process while the app starts. The splash releases it when it
 * closes; the next getInstance() makes a new one.
 */
public class AppHelper {

    private static AppHelper instance;

    private AppHelper() {
    }

    public static synchronized AppHelper getInstance() {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    public void release() {
        synchronized (AppHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
