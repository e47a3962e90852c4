/*
 * Fetches the props of a user's room: the URL carries userId as targetUserId under FuncTag
 * 10005085. Each run gets a fresh PropsListParser, whose result goes to the callback given at
 * construction, and runsOnMainThread returns true.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.PropsListParser;

/**
 * The props of a user's room (FuncTag not known from the code).
 */
public class PropsListReq extends NonBlockingTask<PropsListParser> {

    private final long userId;

    public PropsListReq(Context context, long userId, Callback2<PropsListParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // The FuncTag in this URL and the one getId returns must stay equal, so change both
        // together.
        return UrlBuilder.entrance(10005085, "targetUserId", userId);
    }

    @Override
    public int getId() {
        return 10005085;
    }

    @Override
    public PropsListParser createResult() {
        return new PropsListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
