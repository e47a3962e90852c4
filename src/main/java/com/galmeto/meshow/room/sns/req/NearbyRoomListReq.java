/*
 * Sends area, the pay info's value as cdnState, start and count with 51070107 through EntranceTask
 * with a null context.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * Rooms of actors near the user (an area name, empty for the user's place) from start, count of
 * them. FuncTag not known from the code.
 */
public class NearbyRoomListReq extends EntranceTask<RoomListParser> {
    /**
     * count is kept only so that createResult can give the parser the count that went into the
     * request.
     */
    private final int count;

    public NearbyRoomListReq(Callback2<RoomListParser> callback, String area, RoomColumn.PayInfo payInfo, int start, int count) {
        super(null, callback, 51070107, "area", area, "cdnState", payInfo.value, "start", start, "count", count);
        this.count = count;
    }

    @Override
    public RoomListParser createResult() {
        return new RoomListParser(count);
    }
}
