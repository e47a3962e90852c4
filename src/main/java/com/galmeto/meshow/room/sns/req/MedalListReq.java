/*
 * Fetches a user's medals. getUrl sends userId as targetUserId to the entrance with 10005082, the
 * same number getId returns, and each reply goes to a new MedalListParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.MedalListParser;

/**
 * A user's medals, worn and not worn (FuncTag not known from the code).
 */
public class MedalListReq extends NonBlockingTask<MedalListParser> {

    private final long userId;

    /**
     * Unlike MedalReq, this request takes a Context and passes it to NonBlockingTask along with
     * the callback.
     */
    public MedalListReq(Context context, Callback2<MedalListParser> callback, long userId) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(10005082, "targetUserId", userId);
    }

    @Override
    public int getId() {
        return 10005082;
    }

    @Override
    public MedalListParser createResult() {
        return new MedalListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
