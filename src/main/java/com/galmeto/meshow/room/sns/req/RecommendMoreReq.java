package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Rooms recommended beside the recommend tab's list (its extra rooms).
 */
public class RecommendMoreReq extends NonBlockingTask<RoomListParser2> {

    public RecommendMoreReq(Callback2<RoomListParser2> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070104;
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
