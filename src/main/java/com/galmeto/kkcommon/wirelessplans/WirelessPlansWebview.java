/*
 * Supplies ActionWebview, through its two key hooks, with the names of the intent extras that hold
 * the page's title and address.
 */
package com.galmeto.kkcommon.wirelessplans;

import com.galmeto.meshow.ActionWebview;

/**
 * The carrier plan pages (ordering or cancelling the free-flow plan): a title over a web view,
 * as ActionWebview shows them. Extras: "web_title" and "web_url".
 */
public class WirelessPlansWebview extends ActionWebview {

    @Override
    protected String titleKey() {
        return "web_title";
    }

    @Override
    protected String urlKey() {
        return "web_url";
    }
}
