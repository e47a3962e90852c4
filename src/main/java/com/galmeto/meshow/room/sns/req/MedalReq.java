/*
 * Fetches the medals a user wears. getUrl sends userId as targetUserId to the entrance with
 * 10005081, which getId also returns, and the reply is read into a new MedalParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MedalParser;

/**
 * The medals a user wears (FuncTag not known from the code).
 */
public class MedalReq extends NonBlockingTask<MedalParser> {

    private final long userId;

    public MedalReq(Callback2<MedalParser> callback, long userId) {
        // No Context is given; only the callback goes to NonBlockingTask.
        super(callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(10005081, "targetUserId", userId);
    }

    @Override
    public int getId() {
        return 10005081;
    }

    @Override
    public MedalParser createResult() {
        return new MedalParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
