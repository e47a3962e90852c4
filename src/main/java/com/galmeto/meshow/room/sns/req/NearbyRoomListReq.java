package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Rooms of actors near the user (an area name, empty for the user's place) from start, count of them.
 */
public class NearbyRoomListReq extends NonBlockingTask<RoomListParser> {
    private final String area;
    private final RoomColumn.PayInfo payInfo;
    private final int start;
    private final int count;

    public NearbyRoomListReq(Callback2<RoomListParser> callback, String area, RoomColumn.PayInfo payInfo, int start, int count) {
        super(callback);
        this.area = area;
        this.payInfo = payInfo;
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "area", area, "cdnState", payInfo.value, "start", start, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070107;
    }

    @Override
    public RoomListParser createResult() {
        return new RoomListParser(count);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
