/*
 * Gives UI code a clear call whose whole effect is resetting the static page state.
 */
package com.galmeto.kkcommon.util;

/**
 * UI state helpers.
 */
public class UiHelper {

    /** Same as StateUtil.reset(). */
    public static void clear() {
        StateUtil.reset();
    }
}
