package com.galmeto.bangim.im.util;

import android.app.Application;

/**
 * Holds the application the IM module runs in; set first when the module starts.
 */
public class AppSetup {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
