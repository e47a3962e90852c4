/*
 * Keeps the page id in static fields, so the last screen to set it wins for every reader. Also
 * holds two per-instance flags as atomic booleans, which start false and can be set and read from
 * any thread.
 */
package com.galmeto.kkcommon.activity.impl;

/**
 * The page id of the screen in front: each screen sets its own in onResume, and the statistics
 * reports sent meanwhile carry it.
 */
public class ActivityCallback {

    public static String pageId;

    /** Same as pageId, as some screens name it. */
    public static String statPageId;

    /** Set when the screen is left by its title's back button. */
    public final java.util.concurrent.atomic.AtomicBoolean titleBackClicked = new java.util.concurrent.atomic.AtomicBoolean();

    /** Set when the user skips the screen (the new-user guide's skip button). */
    public final java.util.concurrent.atomic.AtomicBoolean userSkipped = new java.util.concurrent.atomic.AtomicBoolean(false);
}
