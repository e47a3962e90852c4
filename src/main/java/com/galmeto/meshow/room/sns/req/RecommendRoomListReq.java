/*
 * Pages through the recommend tab's rooms under FuncTag 51070103. The four int constructor
 * arguments go straight into the URL, and each reply gets its own RoomListParser2.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * The recommend tab's rooms from start, count of them, of a list type (0 the tab's, 1 the cached first list), continuing from the server's cursor (roomListIndex of the last page; -1 from the beginning). FuncTag not known from the code.
 */
public class RecommendRoomListReq extends EntranceTask<RoomListParser2> {
    public RecommendRoomListReq(Context context, Callback2<RoomListParser2> callback, int start, int count, int type, int cursor) {
        // cursor goes out under the name roomListIndex, not cursor; the other three keep their own
        // names.
        super(context, callback, 51070103, "start", start, "count", count, "type", type, "roomListIndex", cursor);
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }
}
