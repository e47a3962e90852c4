package com.galmeto.kkcommon.net.task.command;

import android.content.Context;

import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Follows a user, from the room roomId (0 outside rooms). The result goes to the registered
 * callbacks with flag 10003001.
 */
public class FollowTask extends NonBlockingTask<FollowParser> {

    private final long userId;
    private final long roomId;

    public FollowTask(Context context, long userId, long roomId) {
        super(context);
        this.userId = userId;
        this.roomId = roomId;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.followUrl(userId, roomId);
    }

    @Override
    public int getId() {
        return 10003001;
    }

    @Override
    public FollowParser createResult() {
        return new FollowParser(userId);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
