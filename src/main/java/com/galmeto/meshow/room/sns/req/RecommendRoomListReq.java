package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The recommend tab's rooms from start, count of them, of a list type (0 the tab's, 1 the cached first list), continuing from the server's cursor (roomListIndex of the last page; -1 from the beginning).
 */
public class RecommendRoomListReq extends NonBlockingTask<RoomListParser2> {
    private final int start;
    private final int count;
    private final int type;
    private final int cursor;

    public RecommendRoomListReq(Context context, Callback2<RoomListParser2> callback, int start, int count, int type, int cursor) {
        super(context, callback);
        this.start = start;
        this.count = count;
        this.type = type;
        this.cursor = cursor;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "start", start, "count", count, "type", type, "roomListIndex", cursor);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070103;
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
