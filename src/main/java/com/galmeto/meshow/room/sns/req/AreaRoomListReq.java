/*
 * Requests one page of an area's rooms. getUrl puts area, the pay info's value as cdnState, start
 * and count into an entrance URL, and the same 10002060 serves as the task's id.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The live rooms of an area, empty for any (FuncTag not known from the code).
 */
public class AreaRoomListReq extends NonBlockingTask<RoomListParser> {

    private final String area;
    /**
     * payInfo.value is read only when getUrl builds the URL, so a null payInfo fails there and not
     * at construction.
     */
    private final RoomColumn.PayInfo payInfo;
    private final int start;
    private final int count;

    public AreaRoomListReq(Callback2<RoomListParser> callback, String area, RoomColumn.PayInfo payInfo, int start, int count) {
        super(callback);
        this.area = area;
        this.payInfo = payInfo;
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(10002060, "area", area, "cdnState", payInfo.value, "start", start, "count", count);
    }

    @Override
    public int getId() {
        return 10002060;
    }

    @Override
    public RoomListParser createResult() {
        // The parser receives the same count that was sent in the URL.
        return new RoomListParser(count);
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
