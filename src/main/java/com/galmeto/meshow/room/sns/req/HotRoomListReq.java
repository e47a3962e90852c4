package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The hot rooms of a list type (1: the hot tab's) from start, count of them.
 */
public class HotRoomListReq extends NonBlockingTask<RoomListParser2> {
    private final int type;
    private final RoomColumn.PayInfo payInfo;
    private final int start;
    private final int count;

    public HotRoomListReq(Context context, Callback2<RoomListParser2> callback, int type, RoomColumn.PayInfo payInfo,
                          int start, int count) {
        super(context, callback);
        this.type = type;
        this.payInfo = payInfo;
        this.start = start;
        this.count = count;
    }

    public HotRoomListReq(Callback2<RoomListParser2> callback, int type, RoomColumn.PayInfo payInfo, int start, int count) {
        this(null, callback, type, payInfo, start, count);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "type", type, "cdnState", payInfo.value, "start", start, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070102;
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
