/*
 * Keeps a list of JSON objects parsed from JSON array text; each successful parse replaces the
 * list's content in place. The listener is only stored.
 */
package com.galmeto.kkcommon.cfg;

import com.galmeto.kkcommon.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the splash entries of the config's "kk_splash_url_new" block.
 */
public class SplashManager {
    private static final String TAG = SplashManager.class.getSimpleName();

    /** The owner of the splash entries. */
    public interface SplashListener {
    }

    private final SplashListener listener;
    private final List<JSONObject> splashList = new ArrayList<JSONObject>();

    public SplashManager(SplashListener listener) {
        this.listener = listener;
    }

    /** Replaces the entries with those of the given JSON array text; bad text leaves them as they were. */
    public void parseSplashList(String json) {
        try {
            // Text that is not a JSON array throws here, before clear, so the old entries stay. An
            // element that is not an object throws inside the loop, after clear, leaving only the
            // elements before it.
            JSONArray array = new JSONArray(json);
            splashList.clear();
            for (int i = 0; i < array.length(); i++) {
                splashList.add(array.getJSONObject(i));
            }
        } catch (JSONException e) {
            Logger.error(TAG, "bad splash list " + e);
        }
    }
}
