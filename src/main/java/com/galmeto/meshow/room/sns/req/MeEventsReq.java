/*
 * Fetches the logged-in user's event state. It takes no parameters, gets its URL from
 * SnsUrlBuilder.getMeEventsUrl, uses 51040702 as its id, and reads the reply with a new
 * RoomEventListeners.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.net.http.parser.RoomEventListeners;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * The state of the logged-in user's newest event.
 */
public class MeEventsReq extends NonBlockingTask<RoomEventListeners> {

    public MeEventsReq(Context context, Callback2<RoomEventListeners> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        // No user id is passed from here; the URL is built without arguments.
        return SnsUrlBuilder.getMeEventsUrl();
    }

    @Override
    public int getId() {
        return 51040702;
    }

    @Override
    public RoomEventListeners createResult() {
        return new RoomEventListeners();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
