/*
 * Keeps one count per screen key in the play_together_guide preferences file. getScore reads the
 * count, which is 0 for an unknown key. markShown writes it back plus one, so 0 becomes 1 and the
 * prompt no longer shows on that screen.
 */
package com.galmeto.meshow.main.playtogether.guide;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.KKCommonApplication;

/**
 * How often the "play together" prompt was shown on each screen, kept across launches: a screen
 * shows the prompt while its score is 0.
 */
public class PlayTogetherGuide {

    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences("play_together_guide", Context.MODE_PRIVATE);
    }

    /** The times the prompt was shown on the screen called key. */
    public int getScore(String key) {
        return prefs().getInt(key, 0);
    }

    /** The prompt was shown on the screen called key once more. */
    public void markShown(String key) {
        prefs().edit().putInt(key, getScore(key) + 1).apply();
    }
}
