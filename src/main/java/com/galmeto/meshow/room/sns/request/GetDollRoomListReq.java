package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.DollRoomListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The doll (claw machine) rooms of a category (cataId) from start, count of them.
 */
public class GetDollRoomListReq extends NonBlockingTask<DollRoomListParser> {
    private final int start;
    private final int count;
    private final int cataId;

    public GetDollRoomListReq(Context context, int start, int count, int cataId, Callback2<DollRoomListParser> callback) {
        super(context, callback);
        this.start = start;
        this.count = count;
        this.cataId = cataId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "start", start, "count", count, "cataId", cataId);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070117;
    }

    @Override
    public DollRoomListParser createResult() {
        return new DollRoomListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
