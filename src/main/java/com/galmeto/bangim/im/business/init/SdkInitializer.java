package com.galmeto.bangim.im.business.init;

import android.content.Context;

import com.galmeto.bangim.BangImConfig;
import com.tencent.TIMManager;

/**
 * Starts the IM SDK with the app's ids (BangImConfig) and the given log level.
 */
public class SdkInitializer {

    public static void init(Context context, int logLevel) {
        TIMManager.getInstance().init(context, BangImConfig.sdkAppId, logLevel);
    }
}
