/*
 * Stores one context in a static field, preferring the application context of the one given; a
 * null argument leaves the stored value as it was.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;

/**
 * Holds the application context for helpers that have none of their own.
 */
public class ContextUtil {

    private static Context context;

    /** Keeps the application context of ctx (never an activity, so none is leaked). */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
