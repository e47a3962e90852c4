/*
 * Looks up how the user stands to userId under FuncTag 10005083, sending the id as targetUserId
 * together with the withRoom flag. A new UserRelationParser reads each reply for the callback, and
 * runsOnMainThread returns true.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.UserRelationParser;

/**
 * How the logged-in user stands to another user (FuncTag not known from the code).
 */
public class UserRelationReq extends NonBlockingTask<UserRelationParser> {

    private final long userId;
    private final boolean withRoom;

    public UserRelationReq(Context context, long userId, boolean withRoom, Callback2<UserRelationParser> callback) {
        super(context, callback);
        this.userId = userId;
        this.withRoom = withRoom;
    }

    @Override
    public String getUrl() {
        // withRoom goes into the URL as a boolean. The URL and getId share FuncTag 10005083 and
        // must change together.
        return UrlBuilder.entrance(10005083, "targetUserId", userId, "withRoom", withRoom);
    }

    @Override
    public int getId() {
        return 10005083;
    }

    @Override
    public UserRelationParser createResult() {
        return new UserRelationParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
