/*
 * Sends a follow request for userId, using the URL from SnsUrlBuilder.followUrl, under id
 * 10003001, and reads the reply with a TagCodeParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Follows a user from outside a room.
 */
public class FollowReq extends NonBlockingTask<TagCodeParser> {

    private final long userId;

    public FollowReq(Context context, long userId, Callback2<TagCodeParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // The second argument to followUrl is fixed at 0 for every follow made through this class.
        return SnsUrlBuilder.followUrl(userId, 0);
    }

    @Override
    public int getId() {
        return 10003001;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
