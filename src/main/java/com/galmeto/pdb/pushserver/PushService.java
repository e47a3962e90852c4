/*
 * Declares a service whose onBind returns null, so any client asking to bind gets no IBinder.
 */
package com.galmeto.pdb.pushserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK runs its connection in (PushManager.initialize); the app binds nothing
 * to it.
 */
public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
