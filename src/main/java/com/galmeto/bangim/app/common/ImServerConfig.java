package com.galmeto.bangim.app.common;

import com.galmeto.kkcommon.cfg.AppEnvironment;

/**
 * The IM service's settings by environment: the test one in debug mode, the release one otherwise.
 */
public enum ImServerConfig {
    /** The IM app id. */
    IM_SERVER("1400000001", "1400000002");

    private final String testValue;
    private final String releaseValue;

    ImServerConfig(String testValue, String releaseValue) {
        this.testValue = testValue;
        this.releaseValue = releaseValue;
    }

    public String getValue() {
        return AppEnvironment.debugMode ? testValue : releaseValue;
    }
}
