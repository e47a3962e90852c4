/*
 * Fetches the logged-in user's posters. getUrl takes SnsUrlBuilder.getMyPostersUrl with no
 * arguments, getId gives 10005077, and each reply is read into a new PostersParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.PostersParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * The logged-in user's posters.
 */
public class PostersReq extends NonBlockingTask<PostersParser> {

    /**
     * Only the context and callback are passed in; nothing about the user is, so the URL alone
     * decides whose posters come back.
     */
    public PostersReq(Context context, Callback2<PostersParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.getMyPostersUrl();
    }

    @Override
    public int getId() {
        return 10005077;
    }

    @Override
    public PostersParser createResult() {
        return new PostersParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
