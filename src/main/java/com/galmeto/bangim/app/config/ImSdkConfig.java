package com.galmeto.bangim.app.config;

/**
 * The IM SDK's account type for this app, handed to BangImInitializer.setAppIds.
 */
public class ImSdkConfig {
    public static int sdkAppId = 36862;
}
