package com.galmeto.bangim.im.service.setup;

import android.content.Context;

import com.galmeto.bangim.app.im.ImManager;
import com.galmeto.kkcommon.cfg.AppConfig;

/**
 * Opens the IM session for the user the app has signed in already, if any (an IM started anew
 * after sign-in); later sign-ins open it through EventSetup.
 */
public class ServiceSetup {

    public static void init(Context context) {
        if (AppConfig.getInstance().getLoginInfo() != null) {
            ImManager.getInstance().login(AppConfig.getInstance().getUserId());
        }
    }
}
