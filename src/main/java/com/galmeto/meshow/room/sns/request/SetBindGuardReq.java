/*
 * Sends one switch of a user's login guard as a non-blocking task; a TagCodeParser reads the reply
 * code, which is delivered on the main thread.
 */
package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Turns the login guard on (state 0) or off (1) (FuncTag not known from the code).
 */
public class SetBindGuardReq extends NonBlockingTask<TagCodeParser> {

    private final long userId;
    /**
     * Sent unchanged as the state argument; no value is checked or mapped here.
     */
    private final int state;

    public SetBindGuardReq(Callback2<TagCodeParser> callback, long userId, int state) {
        super(callback);
        this.userId = userId;
        this.state = state;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(10001063, "targetUserId", userId, "state", state);
    }

    @Override
    public int getId() {
        // getUrl uses the same 10001063, so the id and the entrance must change together.
        return 10001063;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
