/*
 * Reads three private view fields of the application's InputMethodManager by reflection and sets
 * each to null when it holds a view created with the given context, so the manager stops keeping
 * that screen's views. Each field is tried on its own, so one that is missing or refused does not
 * stop the others.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Lets go of the references that system services keep to a destroyed screen: the input method
 * manager holds the last focused views, and through them the activity.
 */
public class ContextCleaner {

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /** Clears each such reference that still points into context's views. */
    public static void release(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // Only a view whose context is this exact context is cleared; a view from another
                // screen, or a value that is null or not a View, is left in place.
                if (value instanceof View && ((View) value).getContext() == context) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // The field is not there on this Android version (or may not be touched).
                Logger.debug("ContextCleaner", "no " + name + ": " + e);
            }
        }
    }
}
