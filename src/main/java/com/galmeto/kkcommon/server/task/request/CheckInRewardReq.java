/*
 * Builds a non-blocking task whose url and id come from the same entrance number, and parses the
 * reply into a CheckInRewardParser.
 */
package com.galmeto.kkcommon.server.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.CheckInRewardParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The user's task list with the check-in rewards (FuncTag not known from the code).
 */
public class CheckInRewardReq extends NonBlockingTask<CheckInRewardParser> {

    public CheckInRewardReq(Context context, Callback2<CheckInRewardParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // Keep this equal to getId's number; changing one without the other gives the reply an id
        // that no longer names its url.
        return UrlBuilder.entrance(51010301);
    }

    @Override
    public int getId() {
        return 51010301;
    }

    @Override
    public CheckInRewardParser createResult() {
        return new CheckInRewardParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
