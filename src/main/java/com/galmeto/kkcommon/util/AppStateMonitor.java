/*
 * Tracks the app's foreground state and network type for static listeners. The first addListener
 * registers an activity-lifecycle callback and a connectivity receiver on the application, and
 * both stay registered for the life of the process. Started activities are counted: the count
 * leaving 0 means foreground, and the count returning to 0 means background. A network change is
 * reported with the previous type, so a listener reads the new type itself.
 */
package com.galmeto.kkcommon.util;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.galmeto.kkcommon.KKCommonApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (no screen of it is started) or comes
 * back, and when the network changes (CommonUtils.getNetworkState, the one it was before given).
 */
public class AppStateMonitor {

    public interface Listener {
        void onEnterBackground();

        void onEnterForeground();

        void onNetworkChanged(int fromNet);
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners while it is being notified without
     * disturbing the loop.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
    private static boolean watching;
    /**
     * Started minus stopped activities. It changes only in lifecycle callbacks, which run on the
     * main thread.
     */
    private static int started;
    private static int network;

    public static synchronized void addListener(Listener listener) {
        // Adding the same listener twice keeps one entry, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!watching) {
            watching = true;
            watch(KKCommonApplication.getInstance());
        }
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    private static void watch(Application app) {
        // Read before the receiver is registered. The connectivity broadcast is sticky, so the one
        // delivered at registration matches this value and raises no event.
        network = CommonUtils.getNetworkState(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment, so only the step from 0 to 1 counts. Moving from screen A to
                // screen B starts B before A stops (1, 2, 1), so no background and foreground pair
                // is sent.
                if (started++ == 0) {
                    for (Listener l : listeners) {
                        l.onEnterForeground();
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pre-decrement, so only the step from 1 to 0, the last started screen stopping,
                // counts as going to the background.
                if (--started == 0) {
                    for (Listener l : listeners) {
                        l.onEnterBackground();
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // before keeps the old type for the listeners: going from Wi-Fi (1) to no network
                // (0) calls onNetworkChanged(1).
                int before = network;
                network = CommonUtils.getNetworkState(context);
                if (network != before) {
                    for (Listener l : listeners) {
                        l.onNetworkChanged(before);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
