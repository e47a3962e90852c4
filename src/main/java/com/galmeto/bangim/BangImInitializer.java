/*
 * Starts the IM layer from an Application. It keeps the application context, sets up the
 * friendship and chat event singletons and registers event handling, then starts the SDK and the
 * services. The stored context is later used by message summaries to read string resources.
 */
package com.galmeto.bangim;

import android.app.Application;
import android.content.Context;

import com.galmeto.bangim.im.business.event.ChatEvent;
import com.galmeto.bangim.im.business.event.EventSetup;
import com.galmeto.bangim.im.business.event.FriendshipEvent;
import com.galmeto.bangim.im.business.init.SdkInitializer;
import com.galmeto.bangim.im.service.setup.ServiceSetup;
import com.galmeto.bangim.im.util.AppSetup;

public class BangImInitializer {
    private static Context appContext;

    public static void init(Application app) {
        AppSetup.init(app);
        appContext = app.getApplicationContext();
        FriendshipEvent.getInstance().init();
        ChatEvent.getInstance().init();
        EventSetup.register();

        // Event observers already exist when the SDK starts; the log level is the one BangImConfig
        // chose at class load.
        SdkInitializer.init(appContext, BangImConfig.logLevel);
        ServiceSetup.init(appContext);
    }

    /**
     * Only writes the BangImConfig fields, so it affects code that reads them after this call.
     */
    public static void setAppIds(int accountType, int sdkAppId) {
        BangImConfig.accountType = accountType;
        BangImConfig.sdkAppId = sdkAppId;
    }

    /**
     * Returns null until init has run.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
