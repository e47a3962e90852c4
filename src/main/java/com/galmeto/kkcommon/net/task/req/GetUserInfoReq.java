package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * A user's profile (the same request as the profile screens').
 */
public class GetUserInfoReq extends NonBlockingTask<UserInfoParser> {
    private final long userId;

    public GetUserInfoReq(Context context, long userId, Callback2<UserInfoParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "targetUserId", userId);
    }

    @Override
    public int getId() {
        return 10001039;
    }

    @Override
    public UserInfoParser createResult() {
        return new UserInfoParser(false);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
