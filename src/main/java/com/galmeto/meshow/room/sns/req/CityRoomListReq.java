package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

/**
 * The rooms of a city (an area id and the city's code, or a city and its province) from start,
 * count of them. The reply is read by the parser type that the caller's callback takes.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CityRoomListReq extends NonBlockingTask<BaseParser> {
    private final int areaId;
    private final int cityCode;
    private final int start;
    private final int count;
    /** True for the callers that read the reply as a RoomListParser2. */
    private final boolean commonParser;

    public CityRoomListReq(Context context, Callback2<RoomListParser> callback, int areaId, int cityCode, int start,
                           int count) {
        super(context, (Callback2) callback);
        this.areaId = areaId;
        this.cityCode = cityCode;
        this.start = start;
        this.count = count;
        this.commonParser = false;
    }

    public CityRoomListReq(int cityId, int provinceId, int start, int count, Callback2<RoomListParser2> callback) {
        super((Callback2) callback);
        this.areaId = cityId;
        this.cityCode = provinceId;
        this.start = start;
        this.count = count;
        this.commonParser = true;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "areaId", areaId, "cityCode", cityCode, "start", start, "count", count);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070106;
    }

    @Override
    public BaseParser createResult() {
        return commonParser ? new RoomListParser2() : new RoomListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
