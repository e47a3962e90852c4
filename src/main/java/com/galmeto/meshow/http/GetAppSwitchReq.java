/*
 * Describes the app switch request to NonBlockingTask. It takes its URL from
 * UrlBuilder.getAppSwitchUrl, uses a new RedPacketLevelListParser for each result, has a fixed id,
 * and answers true to runsOnMainThread.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.RedPacketLevelListParser;

public class GetAppSwitchReq extends NonBlockingTask {

    public GetAppSwitchReq(Context context, Callback2 cb2) {
        super(context, cb2);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.getAppSwitchUrl();
    }

    @Override
    public RedPacketLevelListParser createResult() {
        return new RedPacketLevelListParser();
    }

    @Override
    public int getId() {
        return 52050203;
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
