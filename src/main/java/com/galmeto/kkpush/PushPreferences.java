package com.galmeto.kkpush;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * The broadcaster's camera settings as kept on the device: the beauty levels (soften, white, face
 * lift, big eye, ruddy, 0..100) and the filter picked.
 */
public class PushPreferences {
    private static final PushPreferences instance = new PushPreferences();

    public static PushPreferences getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("kk_push", Context.MODE_PRIVATE);
    }

    public int getSoftenLevel() {
        return prefs().getInt("soften", 50);
    }

    public int getWhiteLevel() {
        return prefs().getInt("white", 50);
    }

    public int getFaceLiftLevel() {
        return prefs().getInt("faceLift", 0);
    }

    public int getBigEyeLevel() {
        return prefs().getInt("bigEye", 0);
    }

    public int getRuddyLevel() {
        return prefs().getInt("ruddy", 0);
    }

    /** The filter picked, as its index in the filter list (0: none). */
    public int getFilterIndex() {
        return prefs().getInt("filter", 0);
    }
}
