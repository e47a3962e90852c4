package com.galmeto.kkcommon.receiver;

/**
 * Callbacks for an activity's start, stop and final release.
 */
public interface ActivityStateListener {
    // The screens' listeners name these calls in three ways; a listener gives one name of each, and
    // each default passes on to the next: onStart, onResume, onActivityResume are one.

    public default void onStart() {
        onResume();
    }

    public default void onStop() {
        onPause();
    }

    public default void onRelease() {
        onDestroy();
    }

    default void onResume() {
        onActivityResume();
    }

    default void onPause() {
        onActivityPause();
    }

    default void onDestroy() {
        onActivityDestroy();
    }

    default void onActivityResume() {
    }

    default void onActivityPause() {
        onActivityPaused();
    }

    default void onActivityPaused() {
    }

    default void onActivityDestroy() {
    }
}
