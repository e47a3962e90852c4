/*
 * Builds the entrance request for a user's PK record from UserRankTask's function tag and one
 * "userId" parameter. createResult gives the base task a new UserRecordParser to read the reply
 * into.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.net.http.parser.UserRecordParser;
import com.galmeto.kkcommon.net.task.impl.UserRankTask;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/** A user's own PK record: the same request as their ladder place (UserRankTask). */
public class UserRecordRequest extends EntranceTask<UserRecordParser> {

    public UserRecordRequest(Context context, long userId, Callback2<UserRecordParser> callback) {
        super(context, callback, UserRankTask.FUNC_TAG, "userId", userId);
    }

    @Override
    public UserRecordParser createResult() {
        return new UserRecordParser();
    }
}
