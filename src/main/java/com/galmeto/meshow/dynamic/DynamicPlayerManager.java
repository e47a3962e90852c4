/*
 * Stops inline video by releasing whatever player PlayerCache holds; players not in the cache are
 * not touched.
 */
package com.galmeto.meshow.dynamic;

/**
 * The video players of the dynamics' lists and dialogs.
 */
public class DynamicPlayerManager {

    /** Stops the players that play on past their views: the one that PlayerCache keeps alive. */
    public static void stopAll() {
        PlayerCache.clear();
    }
}
