/*
 * Describes the user asset request to NonBlockingTask. It takes its URL from
 * UrlBuilder.getUserAssetUrl, uses a new RedPacketRuleListParser for each result, has a fixed id,
 * answers true to runsOnMainThread, and lists two exempt codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.RedPacketRuleListParser;

public class GetUserAssetReq extends NonBlockingTask {

    public GetUserAssetReq(Context context, Callback2 cb2) {
        super(context, cb2);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getUserAssetUrl();
    }

    @Override
    public RedPacketRuleListParser createResult() {
        return new RedPacketRuleListParser();
    }

    @Override
    public int getId() {
        return 52050209;
    }

    @Override
    public long[] getExemptCodes() {
        // Each call builds a new two-element array, which is returned to the base task as its
        // exempt codes.
        return new long[]{
                0L,
                40010002L
        };
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

}
