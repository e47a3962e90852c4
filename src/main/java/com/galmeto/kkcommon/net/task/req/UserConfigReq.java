/*
 * Requests the configuration with no parameter beyond the tag from getId, and UserConfigParser
 * reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.kkcommon.net.http.parser.UserConfigParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for the logged-in user's configuration.
 */
public class UserConfigReq extends NonBlockingTask<UserConfigParser> {

    public UserConfigReq(Context context, Callback2<UserConfigParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // The entrance URL carries only the tag, so every call builds the same URL.
        return UrlBuilder.entrance(getId());
    }

    @Override
    public int getId() {
        return 52060101;
    }

    @Override
    public UserConfigParser createResult() {
        return new UserConfigParser();
    }

    @Override
    public boolean runsOnMainThread() {
        // Marked to run on the main thread, like AppIdChannelReq.
        return true;
    }
}
