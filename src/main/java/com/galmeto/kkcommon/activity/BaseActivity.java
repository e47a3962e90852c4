package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the app's screens: its base context is an ActivityTracker, so tasks and dialogs started
 * from it learn when it is destroyed.
 */
public class BaseActivity extends Activity {

    /** Told when the soft keyboard comes up or goes away. */
    public interface KeyboardStateListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new ActivityTracker(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker tracker = ActivityTracker.of(this);
        if (tracker != null) {
            tracker.onActivityDestroyed();
        }
    }
}
