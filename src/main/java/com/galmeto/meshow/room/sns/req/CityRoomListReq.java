/*
 * Sends a city's room request with 51070106 through EntranceTask and picks the reply's parser by
 * the constructor used: the Context constructor gives this package's RoomListParser, the
 * context-free one a RoomListParser2.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.RoomListParser;

/**
 * The rooms of a city (an area id and the city's code, or a city and its province) from start,
 * count of them. The reply is read by the parser type that the caller's callback takes. FuncTag
 * not known from the code.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CityRoomListReq extends EntranceTask<BaseParser> {
    /** True for the callers that read the reply as a RoomListParser2. */
    private final boolean commonParser;

    public CityRoomListReq(Context context, Callback2<RoomListParser> callback, int areaId, int cityCode, int start,
                           int count) {
        // The raw cast lets a typed callback serve a task of BaseParser. createResult must then
        // hand back the type that callback expects, and commonParser records which type that is.
        super(context, (Callback2) callback, 51070106, "areaId", areaId, "cityCode", cityCode, "start", start, "count", count);
        this.commonParser = false;
    }

    public CityRoomListReq(int cityId, int provinceId, int start, int count, Callback2<RoomListParser2> callback) {
        // cityId and provinceId go out under the keys areaId and cityCode; for example, cityId 3
        // is sent as areaId 3.
        super(null, (Callback2) callback, 51070106, "areaId", cityId, "cityCode", provinceId, "start", start, "count", count);
        this.commonParser = true;
    }

    @Override
    public BaseParser createResult() {
        return commonParser ? new RoomListParser2() : new RoomListParser();
    }
}
