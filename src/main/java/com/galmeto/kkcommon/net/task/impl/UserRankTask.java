/*
 * Asks EntranceTask for FUNC_TAG with the user's id as its only parameter; UserRankParser reads
 * the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.impl;

import android.content.Context;

import com.galmeto.kkcommon.net.parser.impl.UserRankParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/** A user's place on the PK ladder. FuncTag not known from the code. */
public class UserRankTask extends EntranceTask<UserRankParser> {
    public static final int FUNC_TAG = 51080102;

    public UserRankTask(Context context, long userId, Callback2<UserRankParser> callback) {
        // The id is sent under the key userId.
        super(context, callback, FUNC_TAG, "userId", userId);
    }

    @Override
    public UserRankParser createResult() {
        return new UserRankParser();
    }
}
