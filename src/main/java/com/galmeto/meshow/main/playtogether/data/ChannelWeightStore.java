/*
 * Each channel id is a key in a SharedPreferences file of the given name, holding an int weight.
 * Subclasses such as CataReporter pass another file name to keep separate weights. Writes go
 * through apply, so they are stored asynchronously.
 */
package com.galmeto.meshow.main.playtogether.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.galmeto.kkcommon.KKCommonApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * The weights that order the home channels (by id): first the server's (saveWeights), then one
 * more for each visit (setCurrentPlate). They are kept on the device, so the order lasts.
 */
public class ChannelWeightStore {
    private final String name;

    public ChannelWeightStore() {
        this("home_channel_weights");
    }

    protected ChannelWeightStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        return KKCommonApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The stored weights by id. */
    public Map<String, Integer> getWeights() {
        Map<String, Integer> weights = new HashMap<String, Integer>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            // Entries in the file that are not ints are skipped.
            if (e.getValue() instanceof Integer) {
                weights.put(e.getKey(), (Integer) e.getValue());
            }
        }
        return weights;
    }

    /** Keeps the weights given, for ids that have none yet. */
    public void saveWeights(Map<String, Integer> weights) {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Integer> e : weights.entrySet()) {
            // An id that already has a weight keeps it, so visits counted by setCurrentPlate are
            // not overwritten when the server's weights arrive again. For example, a stored 7
            // stays 7 even if the server sends 3.
            if (!prefs.contains(e.getKey())) {
                editor.putInt(e.getKey(), e.getValue());
            }
        }
        editor.apply();
    }

    /** The user visits a channel: its weight goes up by one. */
    public void setCurrentPlate(String id) {
        SharedPreferences prefs = prefs();
        // An id with no stored weight starts from 0, so its first visit stores 1.
        prefs.edit().putInt(id, prefs.getInt(id, 0) + 1).apply();
    }
}
