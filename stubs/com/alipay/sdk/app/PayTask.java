// Stand-in for the Alipay SDK's PayTask: no Alipay service can be had here, so nothing is ever
// paid through it. It reports its own version.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String VERSION = "stand-in";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String getVersion() {
        // The SDK gives its real version string here.
        return VERSION;
    }
}
