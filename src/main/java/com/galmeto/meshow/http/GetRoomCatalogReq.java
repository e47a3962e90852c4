/*
 * Requests a room catalog page from UrlBuilder.getRoomCatalogUrl, built from a tab id and a tab
 * name given at construction. The reply is parsed with a new AmountRemainingTimeParser. The
 * request has a fixed id, answers true to runsOnMainThread, and lists seven exempt codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.AmountRemainingTimeParser;

public class GetRoomCatalogReq extends NonBlockingTask {
    private int tabId;
    private String tabName;

    public GetRoomCatalogReq(Context context, int tabId, String tabName, Callback2<AmountRemainingTimeParser> callback2) {
        super(context, callback2);
        this.tabId = tabId;
        this.tabName = tabName;
    }

    @Override
    public String getUrl() {
        // The URL is built on each call from the stored tabId and tabName, which do not change
        // after construction.
        return UrlBuilder.getRoomCatalogUrl(tabId, tabName);
    }

    @Override
    public AmountRemainingTimeParser createResult() {
        return new AmountRemainingTimeParser();
    }

    @Override
    public int getId() {
        return 52050205;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public long[] getExemptCodes() {
        // The ten-digit codes need long literals because each is larger than Integer.MAX_VALUE,
        // which is 2147483647. A new array is built on each call.
        return new long[]{
                0L,
                5205020501L,
                5205020502L,
                5205020503L,
                5205020504L,
                5205020505L,
                40010002L
        };
    }
}
