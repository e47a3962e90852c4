/*
 * Requests the nobility list from SnsUrlBuilder.getNobilityListUrl and parses it with a
 * GenericParser of Nobility. It can be built with or without a Context, and it answers true to
 * runsOnMainThread.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.parser.GenericParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.struct.Nobility;

public class GetNobilityListReq extends NonBlockingTask {

    public GetNobilityListReq(Context context, Callback2 cb2) {
        super(context, cb2);
    }

    public GetNobilityListReq(Callback2 cb2) {
        super(cb2);
    }


    @Override
    public String getUrl() {
        return SnsUrlBuilder.getNobilityListUrl();
    }

    @Override
    public GenericParser<Nobility> createResult() {
        // The empty anonymous subclass keeps Nobility as a type argument of the parser's
        // superclass, where it can be read at runtime.
        return new GenericParser<Nobility>() {
        };
    }

    @Override
    public int getId() {
        return 51010402;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

}
