/*
 * Sends type, the pay info's value as cdnState, start and count with 51070102 through
 * EntranceTask, and reads each reply into a new RoomListParser2.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The hot rooms of a list type (1: the hot tab's) from start, count of them. FuncTag not known
 * from the code.
 */
public class HotRoomListReq extends EntranceTask<RoomListParser2> {

    public HotRoomListReq(Context context, Callback2<RoomListParser2> callback, int type, RoomColumn.PayInfo payInfo,
                          int start, int count) {
        // payInfo.value is read at construction, so payInfo must not be null.
        super(context, callback, 51070102, "type", type, "cdnState", payInfo.value, "start", start, "count", count);
    }

    public HotRoomListReq(Callback2<RoomListParser2> callback, int type, RoomColumn.PayInfo payInfo, int start, int count) {
        // The context-free form passes a null context to the first constructor, so both forms
        // build the same request.
        this(null, callback, type, payInfo, start, count);
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }
}
