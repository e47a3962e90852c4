/*
 * Fetches a user's lucky ids. getUrl takes its URL from SnsUrlBuilder.getLuckIdUrl for userId,
 * getId gives 10005078, and each reply is read into a new LuckIdParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;

/**
 * A user's lucky ids.
 */
public class LuckIdReq extends NonBlockingTask<LuckIdParser> {

    private final long userId;

    public LuckIdReq(Context context, long userId, Callback2<LuckIdParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // userId is fixed at construction, so each user needs its own request.
        return com.galmeto.meshow.room.sns.SnsUrlBuilder.getLuckIdUrl(userId);
    }

    @Override
    public int getId() {
        return 10005078;
    }

    @Override
    public LuckIdParser createResult() {
        return new LuckIdParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
