// Stand-in for the Getui push SDK's PushManager: no push server can be reached here, so it only
// keeps the app's push service and message service classes that the app registers; no message is
// ever delivered.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static PushManager instance;

    private Class<?> pushServiceClass;
    private Class<?> intentServiceClass;

    private PushManager() {
    }

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    /** Registers the device with the push service that the class given runs. */
    public void initialize(Context context, Class<?> userPushService) {
        // Only the class is kept here. Unlike the Getui SDK, no service is started, so no client
        // id ever arrives.
        pushServiceClass = userPushService;
    }

    /** The service that push messages and the client id would be handed to. */
    public void registerPushIntentService(Context context, Class<?> userIntentService) {
        intentServiceClass = userIntentService;
    }
}
