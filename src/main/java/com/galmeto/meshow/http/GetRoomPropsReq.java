/*
 * Requests room props from UrlBuilder.getRoomPropsUrl, built from a type and a keyword given at
 * construction. The reply is parsed with a new RedPacketStateParser. The request has a fixed id,
 * answers true to runsOnMainThread, and lists four exempt codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.RedPacketStateParser;

public class GetRoomPropsReq extends NonBlockingTask {

    private int type;
    private String keyword;

    public GetRoomPropsReq(Context context, int type, String keyword, Callback2<RedPacketStateParser> cb2) {
        super(context, cb2);
        this.type = type;
        this.keyword = keyword;
    }

    @Override
    public String getUrl() {
        // The URL is built on each call from the stored type and keyword, which do not change
        // after construction.
        return UrlBuilder.getRoomPropsUrl(type, keyword);
    }

    @Override
    public RedPacketStateParser createResult() {
        return new RedPacketStateParser();
    }

    @Override
    public int getId() {
        return 52050212;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public long[] getExemptCodes() {
        // 5205021202 and 5205021203 are larger than Integer.MAX_VALUE, which is 2147483647, so
        // every code is written as a long. A new array is built on each call.
        return new long[]{
                0L,
                40010002L,
                5205021202L,
                5205021203L
        };
    }
}
