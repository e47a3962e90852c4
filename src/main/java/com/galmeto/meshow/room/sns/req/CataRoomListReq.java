/*
 * Requests one page of a catalogue's rooms. getUrl sends catalogueId, the pay info's value as
 * cdnState, start and count to the entrance with 52050224, which getId also returns. Each reply
 * goes to a new RoomListParser2, and runsOnMainThread answers true.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * The live rooms of a catalogue.
 */
public class CataRoomListReq extends NonBlockingTask<RoomListParser2> {

    private final int cataId;
    /**
     * payInfo is read only in getUrl, so a null one fails when the URL is built, not at
     * construction.
     */
    private final RoomColumn.PayInfo payInfo;
    private final int start;
    private final int count;

    public CataRoomListReq(Callback2<RoomListParser2> callback, int cataId, RoomColumn.PayInfo payInfo, int start, int count) {
        super(callback);
        this.cataId = cataId;
        this.payInfo = payInfo;
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(52050224, "catalogueId", cataId, "cdnState", payInfo.value, "start", start, "count", count);
    }

    @Override
    public int getId() {
        return 52050224;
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
