/*
 * Requests the money under tag 10002046 with no parameters; MoneyParser reads the reply, which
 * goes to the callback on the main thread.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.net.parser.common.MoneyParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The logged-in user's money.
 */
public class GetUserMoneyReq extends NonBlockingTask<MoneyParser> {

    public GetUserMoneyReq(Context context, Callback2<MoneyParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // The tag is written here and in getId; they must change together.
        return UrlBuilder.entrance(10002046);
    }

    @Override
    public int getId() {
        return 10002046;
    }

    /**
     * A new parser for each request, so results do not share state.
     */
    @Override
    public MoneyParser createResult() {
        return new MoneyParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
