/*
 * Sends channelId, the pay info's value as cdnState, start and count with 51070105 through
 * EntranceTask, and reads each reply with a new RoomListParser2.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * A channel's (plate's) rooms from start, count of them. FuncTag not known from the code.
 */
public class ChannelRoomListReq extends EntranceTask<RoomListParser2> {
    public ChannelRoomListReq(Context context, Callback2<RoomListParser2> callback, int channelId, RoomColumn.PayInfo payInfo, int start, int count) {
        // payInfo.value is read here in the constructor, so a null payInfo throws before the task
        // exists.
        super(context, callback, 51070105, "channelId", channelId, "cdnState", payInfo.value, "start", start, "count", count);
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }
}
