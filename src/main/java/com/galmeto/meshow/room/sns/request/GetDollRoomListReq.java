/*
 * Pages the doll rooms of one category under FuncTag 51070117. start, count and cataId go into the
 * URL in that order, and a new DollRoomListParser reads each reply.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.DollRoomListParser;

/**
 * The doll (claw machine) rooms of a category (cataId) from start, count of them. FuncTag not known from the code.
 */
public class GetDollRoomListReq extends EntranceTask<DollRoomListParser> {
    public GetDollRoomListReq(Context context, int start, int count, int cataId, Callback2<DollRoomListParser> callback) {
        super(context, callback, 51070117, "start", start, "count", count, "cataId", cataId);
    }

    @Override
    public DollRoomListParser createResult() {
        return new DollRoomListParser();
    }
}
