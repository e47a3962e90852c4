/*
 * Reuses ChannelWeightStore with the play_cata_weights file, so category weights never mix with
 * the home channel weights. report is setCurrentPlate keyed by a category id.
 */
package com.galmeto.meshow.main.playtogether.report;

import com.galmeto.meshow.main.playtogether.data.ChannelWeightStore;

/**
 * The weights that order the play-together categories: a ChannelWeightStore of its own, where a
 * tap on a category (report) adds one.
 */
public class CataReporter extends ChannelWeightStore {

    public CataReporter() {
        super("play_cata_weights");
    }

    public void report(String cataId) {
        setCurrentPlate(cataId);
    }
}
