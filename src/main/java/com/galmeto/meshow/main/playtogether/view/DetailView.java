/*
 * Implemented by a screen to receive a category's details, or a failure code, from
 * DetailRequester.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.meshow.struct.PlayTogetherBean;

/**
 * One play-together category in detail (DetailRequester).
 */
public interface DetailView {
    void onDetail(PlayTogetherBean.CataListBean detail);

    void onRequestFailed(long code);
}
