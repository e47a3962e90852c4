/*
 * A lazily created singleton that reads and writes named values in the private "kk_common_setting"
 * prefs. The prefs are looked up through KKCommonApplication on every call. Getters default to 0.
 * Setters use apply, so later reads see a value at once while it is written to disk in the
 * background.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user settings kept in the preference file "kk_common_setting".
 */
public class CommonSetting {

    private static CommonSetting instance;

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public static synchronized CommonSetting getInstance() {
        if (instance == null) {
            instance = new CommonSetting();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("kk_common_setting", Context.MODE_PRIVATE);
    }

    public int getAccountType() {
        return prefs().getInt("accountType", 0);
    }

    public int getUserLevel() {
        return prefs().getInt("userLevel", 0);
    }

    public int getFourYearVersion() {
        return prefs().getInt("fourYearVersion", 0);
    }

    public void setFourYearVersion(int version) {
        prefs().edit().putInt("fourYearVersion", version).apply();
    }

    public void setFourYearRead(boolean read) {
        prefs().edit().putBoolean("fourYearRead", read).apply();
    }

    public int getTencentVersion() {
        return prefs().getInt("tencentVersion", 0);
    }

    public void setTencentVersion(int version) {
        prefs().edit().putInt("tencentVersion", version).apply();
    }

    public void setTencentRead(boolean read) {
        prefs().edit().putBoolean("tencentRead", read).apply();
    }
}
