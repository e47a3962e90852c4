/*
 * Base screen. attachBaseContext puts an ActivityTracker under the activity so that
 * ActivityTracker.of(this) finds it. onDestroy marks the tracker destroyed after the framework's
 * onDestroy, which destroys the dialogs it still holds. The class also watches the soft keyboard
 * for each listener through global layout callbacks kept in two maps keyed by listener, and it
 * fills the title bar.
 */
package com.galmeto.kkcommon.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.galmeto.kkcommon.activity.impl.ActivityCallback;
import com.galmeto.kkcommon.activity.impl.ActivityListAdapter;

/**
 * Base of the app's screens: its base context is an ActivityTracker, so tasks and dialogs started
 * from it learn when it is destroyed.
 */
public class BaseActivity extends Activity {

    /** The log tag: the screen's class name. */
    protected final String TAG = getClass().getSimpleName();

    /**
     * The screen's ActivityCallback: the static page id its reports carry, and the flags a screen
     * sets as the user leaves it.
     */
    protected ActivityCallback callback = new ActivityListAdapter();

    /**
     * Told when the soft keyboard comes up or goes away. Listeners name these calls either way:
     * onKeyboardShown, onKeyboardHeightChanged and setKeyboardHeight are one, onKeyboardHidden and
     * hideKeyboard are one.
     */
    public interface KeyboardStateListener {
        /**
         * The defaults chain onKeyboardShown to onKeyboardHeightChanged to setKeyboardHeight, so
         * overriding any one of them receives the height.
         */
        default void onKeyboardShown(int keyboardHeight) {
            onKeyboardHeightChanged(keyboardHeight);
        }

        default void onKeyboardHeightChanged(int keyboardHeight) {
            setKeyboardHeight(keyboardHeight);
        }

        /**
         * Falls through to hideKeyboard unless overridden.
         */
        default void onKeyboardHidden() {
            hideKeyboard();
        }

        default void setKeyboardHeight(int keyboardHeight) {
        }

        default void hideKeyboard() {
        }
    }

    /**
     * Both maps are keyed by listener. Keeping the root lets removeKeyboardListener unregister
     * from the same ViewTreeObserver the watcher was added to.
     */
    private final java.util.Map<KeyboardStateListener, ViewTreeObserver.OnGlobalLayoutListener> keyboardWatchers =
            new java.util.HashMap<KeyboardStateListener, ViewTreeObserver.OnGlobalLayoutListener>();
    private final java.util.Map<KeyboardStateListener, View> keyboardRoots = new java.util.HashMap<KeyboardStateListener, View>();

    /**
     * Tells the listener when the keyboard comes up (its height: what it hides of the root's
     * window, more than a quarter of it) or goes away, as the root's layout changes.
     */
    public void addKeyboardListener(final View root, final KeyboardStateListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener watcher = new ViewTreeObserver.OnGlobalLayoutListener() {
            // The last height reported; 0 while the keyboard is hidden.
            int shownHeight;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                root.getWindowVisibleDisplayFrame(visible);
                // Counts what lies below the visible frame. With a root height of 1920 and a
                // visible bottom of 1100, the height is 820, above 480 (a quarter), so the
                // keyboard counts as shown. With a visible bottom of 1800 the height is 120, so it
                // counts as hidden.
                int height = root.getRootView().getHeight() - visible.bottom;
                boolean shown = height > root.getRootView().getHeight() / 4;
                // Reports only changes. Repeated layouts at the same height call nothing, and
                // hiding is reported once, only after a show.
                if (shown && height != shownHeight) {
                    shownHeight = height;
                    listener.onKeyboardShown(height);
                } else if (!shown && shownHeight > 0) {
                    shownHeight = 0;
                    listener.onKeyboardHidden();
                }
            }
        };
        keyboardWatchers.put(listener, watcher);
        keyboardRoots.put(listener, root);
        root.getViewTreeObserver().addOnGlobalLayoutListener(watcher);
    }

    public void removeKeyboardListener(KeyboardStateListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener watcher = keyboardWatchers.remove(listener);
        View root = keyboardRoots.remove(listener);
        // An unknown listener gets null from both maps, and nothing happens.
        if (watcher != null) {
            root.getViewTreeObserver().removeOnGlobalLayoutListener(watcher);
        }
    }

    /** Shows the title in the layout's title bar (kk_title_text); its back button (left_bt) closes the screen. */
    protected void initTitleBar(String title) {
        ((android.widget.TextView) findViewById(com.galmeto.kkcommon.R.id.kk_title_text)).setText(title);
        // Must be called after setContentView with a layout that contains kk_title_text and
        // left_bt.
        findViewById(com.galmeto.kkcommon.R.id.left_bt).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                finish();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The framework's context becomes the tracker's base, and the tracker becomes this
        // activity's base.
        super.attachBaseContext(new ActivityTracker(newBase));
    }

    @Override
    protected void onDestroy() {
        // The tracker is marked only after the framework's onDestroy returns, so code running
        // inside super still sees isActivityDestroyed as false.
        super.onDestroy();
        ActivityTracker tracker = ActivityTracker.of(this);
        // of returns null when the base context is not a tracker.
        if (tracker != null) {
            tracker.onActivityDestroyed();
        }
    }
}
