/*
 * Holds one process-wide enabled flag behind a lazily created singleton; both creation and
 * setEnabled are synchronized, so concurrent callers share one instance.
 */
package com.galmeto.module;

/**
 * Switch for the app's optional modules (plugins): while disabled, none of them is started.
 */
public class ModuleManager {

    private static ModuleManager instance;

    private boolean enabled = true;

    private ModuleManager() {
    }

    public static synchronized ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
