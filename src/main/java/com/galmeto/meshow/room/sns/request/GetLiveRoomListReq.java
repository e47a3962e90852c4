/*
 * Requests live rooms under FuncTag 51070116, with type and count as URL parameters, and parses
 * each reply with a new LiveRoomListParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.LiveRoomListParser;

/**
 * Live rooms of a list type, count of them. FuncTag not known from the code.
 */
public class GetLiveRoomListReq extends EntranceTask<LiveRoomListParser> {
    public GetLiveRoomListReq(Context context, int type, int count, Callback2<LiveRoomListParser> callback) {
        // No start offset is sent, only type and count.
        super(context, callback, 51070116, "type", type, "count", count);
    }

    @Override
    public LiveRoomListParser createResult() {
        return new LiveRoomListParser();
    }
}
