/*
 * BaseActivity puts this tracker under its own context. Code holding that activity can reach the
 * tracker through of, which checks the wrapper's direct base context. Dialogs register with
 * addDialog and leave with removeDialog. onActivityDestroyed sets the flag and destroys the
 * dialogs still held, so later checks through isActivityFinishing see the screen as gone.
 */
package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.galmeto.kkcommon.callback.ValueCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The base context that BaseActivity wraps around its own: it knows whether the activity is gone
 * and holds the dialogs shown over it, so that both can be let go when it is destroyed.
 */
public class ActivityTracker extends ContextWrapper {

    /** A dialog that the tracker destroys with its activity. */
    public interface DialogHolder {
        void destroy();
    }

    /**
     * Set only by onActivityDestroyed and never reset.
     */
    private boolean activityDestroyed;
    private final List<DialogHolder> dialogs = new ArrayList<DialogHolder>();

    public ActivityTracker(Context base) {
        super(base);
    }

    public boolean isActivityDestroyed() {
        return activityDestroyed;
    }

    public boolean containsDialog() {
        return !dialogs.isEmpty();
    }

    public void addDialog(DialogHolder dialog) {
        dialogs.add(dialog);
    }

    public void removeDialog(DialogHolder dialog) {
        dialogs.remove(dialog);
    }

    /** The activity is destroyed: marks it so, and destroys the dialogs still held. */
    public void onActivityDestroyed() {
        activityDestroyed = true;
        // Iterates a copy because a dialog's destroy may call removeDialog, which would otherwise
        // change the list mid-loop and throw ConcurrentModificationException.
        for (DialogHolder dialog : new ArrayList<DialogHolder>(dialogs)) {
            dialog.destroy();
        }
        // Clearing lets go of the dialogs, so a later destroy call finds none.
        dialogs.clear();
    }

    /** The tracker under this context, or null. */
    public static ActivityTracker of(Context context) {
        // Looks one level down only. For a BaseActivity the base is the tracker; for a wrapper
        // around that activity the base is the activity itself, so the result is null.
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base instanceof ActivityTracker) {
                return (ActivityTracker) base;
            }
        }
        return null;
    }

    /** Hands the context's tracker to the callback; nothing happens where there is none. */
    public static void notifyTracker(Context context, ValueCallback<ActivityTracker> callback) {
        ActivityTracker tracker = of(context);
        if (tracker != null) {
            callback.accept(tracker);
        }
    }

    /** True for an activity that is finishing or destroyed. */
    public static boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        ActivityTracker tracker = of(context);
        // A context with no tracker counts as not finishing.
        return tracker != null && tracker.isActivityDestroyed();
    }
}
