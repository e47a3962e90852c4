/*
 * Requests the nobility state from SnsUrlBuilder.getNobilityStateUrl and reads it as an Integer
 * through a KeyedValueParser. It has a fixed id and answers true to runsOnMainThread.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.parser.KeyedValueParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

public class GetNobilityStateReq extends NonBlockingTask {

    public GetNobilityStateReq(Context cxt, Callback2 callback) {
        super(cxt, callback);
    }


    @Override
    public String getUrl() {
        return SnsUrlBuilder.getNobilityStateUrl();
    }

    @Override
    public KeyedValueParser<Integer> createResult() {
        // The anonymous subclass gives the parser "nobilityState" as its value key and keeps
        // Integer as a type argument that can be read at runtime.
        return new KeyedValueParser<Integer>() {
            @Override
            public String getValueKey() {
                return "nobilityState";
            }
        };
    }

    @Override
    public int getId() {
        return 51010401;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

}
