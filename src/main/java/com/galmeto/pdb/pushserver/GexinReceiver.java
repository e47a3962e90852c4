/*
 * A service with no binding interface: onBind returns null, so a bind request gets no IBinder
 * back.
 */
package com.galmeto.pdb.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK hands its messages to (PushManager.registerPushIntentService); the app
 * binds nothing to it.
 */
public class GexinReceiver extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
