/*
 * Turns the system's close-system-dialogs broadcast into app events. A home key press or a
 * recent-apps press is dispatched through CallbackManager as a Command and is also passed to the
 * SystemDialogListener when one is set. init must run before register, which uses the context and
 * filter that init sets; unregister uses the same context. A single lazily created instance holds
 * the receiver, so repeated register calls reuse it.
 */
package com.galmeto.kkcommon.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.server.task.command.Command;

public class SystemDialogWatcher {

    private static SystemDialogWatcher instance;

    public static SystemDialogWatcher getInstance() {
        if (instance == null) {
            instance = new SystemDialogWatcher();
        }
        return instance;
    }

    public static interface SystemDialogListener {
        void onHomeKey();

        void onRecentApps();
    }

    /**
     * Gets callbacks only when non-null; each event goes to CallbackManager first.
     */
    private SystemDialogListener listener;

    private Context context;
    private SystemDialogReceiver receiver;
    private IntentFilter filter;

    public void init(Context context) {
        this.context = context;
        filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void register() {
        if (receiver == null) {
            receiver = new SystemDialogReceiver();
        }
        // Throws a NullPointerException if init has not run, because context is still null.
        context.registerReceiver(receiver, filter);
    }

    public void unregister() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }

    class SystemDialogReceiver extends BroadcastReceiver {

        final String reasonKey = "reason";

        final String globalActionsValue = "globalactions";

        final String recentAppsValue = "recentapps";

        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The reason extra identifies the trigger; a null reason, or any reason other than
                // homekey or recentapps, is ignored.
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        // A home press dispatches command type -65485 and a recent-apps press
                        // dispatches -65484; each event builds a new anonymous Command.
                        CallbackManager.getInstance().dispatch(new Command() {
                            @Override
                            public int getCommandType() {
                                return -65485;
                            }
                        });
                        if (listener != null) {
                            listener.onHomeKey();
                        }
                    } else if (reason.equals(recentAppsValue)) {
                        CallbackManager.getInstance().dispatch(new Command() {
                            @Override
                            public int getCommandType() {
                                return -65484;
                            }
                        });
                        if (listener != null) {
                            listener.onRecentApps();
                        }
                    }
                }
            }
        }
    }

}
