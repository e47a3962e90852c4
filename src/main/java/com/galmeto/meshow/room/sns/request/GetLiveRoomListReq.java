package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.LiveRoomListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Live rooms of a list type, count of them.
 */
public class GetLiveRoomListReq extends NonBlockingTask<LiveRoomListParser> {
    private final int type;
    private final int count;

    public GetLiveRoomListReq(Context context, int type, int count, Callback2<LiveRoomListParser> callback) {
        super(context, callback);
        this.type = type;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "type", type, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070116;
    }

    @Override
    public LiveRoomListParser createResult() {
        return new LiveRoomListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
