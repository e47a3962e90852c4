package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The rooms of a play-together tab (tabId) of a kind (proType) from startIndex.
 */
public class GetRoomListReq extends NonBlockingTask<RoomListParser2> {
    private final int tabId;
    private final RoomColumn.PayInfo payInfo;
    private final int proType;
    private final int startIndex;

    public GetRoomListReq(Context context, Callback2<RoomListParser2> callback, int tabId, RoomColumn.PayInfo payInfo, int proType, int startIndex) {
        super(context, callback);
        this.tabId = tabId;
        this.payInfo = payInfo;
        this.proType = proType;
        this.startIndex = startIndex;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "tabId", tabId, "cdnState", payInfo.value, "proType", proType, "start", startIndex);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070115;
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
