/*
 * Pages a tab's rooms under FuncTag 51070115 and reads each reply with a new RoomListParser2.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The rooms of a play-together tab (tabId) of a kind (proType) from startIndex. FuncTag not known from the code.
 */
public class GetRoomListReq extends EntranceTask<RoomListParser2> {
    public GetRoomListReq(Context context, Callback2<RoomListParser2> callback, int tabId, RoomColumn.PayInfo payInfo, int proType, int startIndex) {
        // payInfo must not be null, because its value field is read here to fill cdnState.
        // startIndex goes out under the name start.
        super(context, callback, 51070115, "tabId", tabId, "cdnState", payInfo.value, "proType", proType, "start", startIndex);
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }
}
