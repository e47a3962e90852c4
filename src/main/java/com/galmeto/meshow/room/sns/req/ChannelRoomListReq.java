package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * A channel's (plate's) rooms from start, count of them.
 */
public class ChannelRoomListReq extends NonBlockingTask<RoomListParser2> {
    private final int channelId;
    private final RoomColumn.PayInfo payInfo;
    private final int start;
    private final int count;

    public ChannelRoomListReq(Context context, Callback2<RoomListParser2> callback, int channelId, RoomColumn.PayInfo payInfo, int start, int count) {
        super(context, callback);
        this.channelId = channelId;
        this.payInfo = payInfo;
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "channelId", channelId, "cdnState", payInfo.value, "start", start, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070105;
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
