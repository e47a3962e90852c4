/*
 * Resets static screen state; reset only zeroes AppPaths.stubFlag, which is shared with any code
 * that reads it.
 */
package com.galmeto.kkcommon.util;

import com.galmeto.kkcommon.AppPaths;

/**
 * Page state kept in statics while a screen shows.
 */
public class StateUtil {

    /**
     * Forgets the entry source (AppPaths.stubFlag) that the closing screen set for rooms opened
     * from it.
     */
    public static void reset() {
        AppPaths.stubFlag = 0;
    }
}
