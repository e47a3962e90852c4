/*
 * Implemented by a ranking screen; RankActivity receives each page's actors, or a failure code,
 * through it.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.List;

/**
 * A page of a ranking (RankRequester).
 */
public interface RankView {
    void onPageData(List<NearbyActor> page);

    void onRequestFailed(long code);
}
