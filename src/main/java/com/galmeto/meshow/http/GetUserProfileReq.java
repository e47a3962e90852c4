/*
 * Requests one user's profile from UrlBuilder.getUserProfileUrl, with the user id fixed at
 * construction. The reply is parsed with a new TagCodeParser, and the typed callback receives that
 * parser type. The request has a fixed id, answers true to runsOnMainThread, and lists two exempt
 * codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.kkcommon.parser.TagCodeParser;

/**
 * Each instance is for a single user, so requesting a different user means creating a new request.
 */
public class GetUserProfileReq extends NonBlockingTask {

    private long userId;

    public GetUserProfileReq(Context context, long userId, Callback2<TagCodeParser> callback2) {
        super(context, callback2);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // The user id is stored once in the constructor and used for every URL this request
        // builds.
        return UrlBuilder.getUserProfileUrl(userId);
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public int getId() {
        return 52050204;
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    @Override
    public long[] getExemptCodes() {
        return new long[]{
                0L,
                40010002L
        };
    }
}
