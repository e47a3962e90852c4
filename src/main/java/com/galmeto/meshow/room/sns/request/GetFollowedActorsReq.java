package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.net.http.parser.FollowedActorsParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The signed-in user's followed actors who are live now, from start, count of them, with how many there are.
 */
public class GetFollowedActorsReq extends NonBlockingTask<FollowedActorsParser> {
    private final int start;
    private final int count;

    public GetFollowedActorsReq(Callback2<FollowedActorsParser> callback, int start, int count) {
        super(callback);
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "start", start, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070111;
    }

    @Override
    public FollowedActorsParser createResult() {
        return new FollowedActorsParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
