/*
 * The static run and dispatch methods each send one non-null value through onMain. An instance
 * carries one value and a holds flag: filter and and can only narrow the flag, and then or
 * otherwise uses it to decide whether its action reaches onMain. holds starts false for a null
 * value. So then skips its action for null, and otherwise's action is skipped too, because run
 * drops null values.
 */
package com.galmeto.meshow.room.poplayout;

import android.os.Handler;
import android.os.Looper;

/**
 * Hands a value to what is done with it on the main thread (at once when called on it, else
 * posted to it); a null value is handed to nothing. of(value) tests it first: then(action) runs
 * when every filter holds, otherwise(action) when one does not.
 */
public class MainThreadDispatcher<T> {
    private final T value;
    /**
     * Once holds is false, no later filter or and call can make it true again.
     */
    private boolean holds;

    private MainThreadDispatcher(T value) {
        this.value = value;
        this.holds = value != null;
    }

    public static <T> MainThreadDispatcher<T> of(T value) {
        return new MainThreadDispatcher<T>(value);
    }

    public static <T> void dispatch(final T value, final Callback2<T> callback) {
        if (value != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    callback.onCallback(value);
                }
            });
        }
    }

    public static <T> void run(final T value, final Action<T> action) {
        if (value != null) {
            onMain(new Runnable() {
                @Override
                public void run() {
                    action.invoke(value);
                }
            });
        }
    }

    public MainThreadDispatcher<T> filter(Condition<T> condition) {
        // Short-circuit evaluation means check is never called once holds is false, so a Condition
        // never receives a null value.
        holds = holds && condition.check(value);
        return this;
    }

    public MainThreadDispatcher<T> and(boolean condition) {
        holds = holds && condition;
        return this;
    }

    @SuppressWarnings("unchecked")
    public MainThreadDispatcher<T> then(Action action) {
        // The raw Action is cast to Action<T> without a runtime check, so the action must accept
        // the value's type.
        if (holds) {
            run(value, (Action<T>) action);
        }
        // Both then and otherwise return this. So of(v).filter(c).then(a).otherwise(b) runs
        // exactly one of a and b for a non-null v, and neither for a null v.
        return this;
    }

    @SuppressWarnings("unchecked")
    public MainThreadDispatcher<T> otherwise(Action action) {
        if (!holds) {
            run(value, (Action<T>) action);
        }
        return this;
    }

    private static void onMain(Runnable runnable) {
        // On the main thread the runnable runs synchronously, before dispatch or run returns. From
        // any other thread it is queued, and the caller returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            // A new Handler bound to the main Looper is created for each call, so posting works
            // from any thread.
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
