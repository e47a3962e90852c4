/*
 * Requests room banner data from UrlBuilder.getRoomBannerUrl, built from a type and a key given at
 * construction. The reply is parsed with a new AmountParser. The request has a fixed id, answers
 * true to runsOnMainThread, and lists seven exempt codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.AmountParser;

public class GetRoomBannerReq extends NonBlockingTask {

    private int type;
    private String key;

    public GetRoomBannerReq(Context context, int type, String key, Callback2<AmountParser> cb2) {
        super(context, cb2);
        this.type = type;
        this.key = key;
    }

    @Override
    public String getUrl() {
        // The URL is built on each call from the stored type and key, which do not change after
        // construction.
        return UrlBuilder.getRoomBannerUrl(type, key);
    }

    @Override
    public AmountParser createResult() {
        return new AmountParser();
    }

    @Override
    public int getId() {
        return 52050210;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public long[] getExemptCodes() {
        // These must be long literals because 5205021001 is larger than Integer.MAX_VALUE, which
        // is 2147483647. A new array is built on each call.
        return new long[]{
                0L,
                5205021001L,
                5205021002L,
                5205021005L,
                5205021004L,
                5205021003L,
                40010002L
        };
    }
}
