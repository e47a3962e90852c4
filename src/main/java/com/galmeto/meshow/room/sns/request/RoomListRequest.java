/*
 * Adds nothing to HotRoomListReq: context, callback, list type, pay info and the start and count
 * of the page pass straight to its constructor in the same order.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.req.HotRoomListReq;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The rooms of a list type from start, count of them: the same request as HotRoomListReq (the
 * posts tab asks for list type 1603).
 */
public class RoomListRequest extends HotRoomListReq {

    public RoomListRequest(Context context, Callback2<RoomListParser2> callback, int type, RoomColumn.PayInfo payInfo,
                           int start, int count) {
        super(context, callback, type, payInfo, start, count);
    }
}
