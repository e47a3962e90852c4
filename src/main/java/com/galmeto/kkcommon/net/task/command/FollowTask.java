/*
 * Builds a follow or unfollow request: the follow flag picks both the URL builder and the task id,
 * so anything keyed by id learns which action answered. Three constructors set userId, roomId and
 * follow; only the one taking a callback hands it to NonBlockingTask.
 */
package com.galmeto.kkcommon.net.task.command;

import android.content.Context;

import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Follows a user, from the room roomId (0 outside rooms). The result goes to the registered
 * callbacks with flag 10003001.
 */
public class FollowTask extends NonBlockingTask<FollowParser> {

    private final long userId;
    private final long roomId;
    private final boolean follow;

    public FollowTask(Context context, long userId, long roomId) {
        super(context);
        this.userId = userId;
        this.roomId = roomId;
        this.follow = true;
    }

    /** Follows the user (follow) or stops following them (flag 10003002); the result goes to the callback. */
    public FollowTask(Context context, long userId, long roomId, boolean follow, Callback2<FollowParser> callback) {
        super(context, callback);
        this.userId = userId;
        this.roomId = roomId;
        this.follow = follow;
    }

    @Override
    public String getUrl() {
        // The unfollow URL takes only the user id, so roomId has no effect when follow is false.
        return follow ? SnsUrlBuilder.followUrl(userId, roomId) : SnsUrlBuilder.unfollowUrl(userId);
    }

    @Override
    public int getId() {
        // Id and URL both follow the same flag, so a follow request never reports the unfollow id
        // and the reverse.
        return follow ? 10003001 : 10003002;
    }

    @Override
    public FollowParser createResult() {
        // The parser is built knowing which user and which direction this request was for.
        return new FollowParser(userId, follow);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }

    /** Stops following the user; the result goes to the registered callbacks with flag 10003002. */
    public FollowTask(Context context, long userId) {
        super(context);
        this.userId = userId;
        // Room 0, since an unfollow has no room; getUrl never reads it here.
        this.roomId = 0;
        this.follow = false;
    }
}
