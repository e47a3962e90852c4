/*
 * Asks EntranceTask for tag 10001039 with the user's id under targetUserId, the same key
 * AppIdChannelReq uses for its user. A UserInfoParser, built with false as its one argument, reads
 * the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;

/**
 * A user's profile (the same request as the profile screens').
 */
public class GetUserInfoReq extends EntranceTask<UserInfoParser> {
    public GetUserInfoReq(Context context, long userId, Callback2<UserInfoParser> callback) {
        super(context, callback, 10001039, "targetUserId", userId);
    }

    @Override
    public UserInfoParser createResult() {
        return new UserInfoParser(false);
    }
}
