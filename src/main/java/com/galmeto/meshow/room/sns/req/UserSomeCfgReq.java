/*
 * Fetches the user's option set from the URL that SnsUrlBuilder.getUserSomeCfgUrl builds and reads
 * it with UserSomeCfgParser. The only argument is the callback.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.UserSomeCfgParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * The logged-in user's three options.
 */
public class UserSomeCfgReq extends NonBlockingTask<UserSomeCfgParser> {

    public UserSomeCfgReq(Context context, Callback2<UserSomeCfgParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.getUserSomeCfgUrl();
    }

    @Override
    public int getId() {
        // This id is written out here rather than taken from the URL builder, so a change of tag
        // there needs the same change here.
        return 51040703;
    }

    @Override
    public UserSomeCfgParser createResult() {
        return new UserSomeCfgParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
