/*
 * Describes the app config request to NonBlockingTask. It takes its URL from
 * UrlBuilder.getAppConfigUrl, uses a new RedPacketCountParser for each result, has a fixed id, and
 * answers true to runsOnMainThread.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.RedPacketCountParser;

public class GetAppConfigReq extends NonBlockingTask {

    public GetAppConfigReq(Context context, Callback2 cb2) {
        super(context, cb2);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getAppConfigUrl();
    }

    @Override
    public RedPacketCountParser createResult() {
        return new RedPacketCountParser();
    }

    @Override
    public int getId() {
        return 52050201;
    }

    @Override
    public long[] getExemptCodes() {
        // Each call builds a new three-element array, which is handed to the base task as its
        // exempt codes.
        return new long[]{
                0L,
                40010002L,
                10000000L
        };
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

}
