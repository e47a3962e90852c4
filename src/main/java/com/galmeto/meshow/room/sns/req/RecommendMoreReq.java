/*
 * Asks for the recommend tab's extra rooms under FuncTag 51070104, with no parameters and a null
 * Context. Each reply is read by a new RoomListParser2.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * Rooms recommended beside the recommend tab's list (its extra rooms). FuncTag not known from the code.
 */
public class RecommendMoreReq extends EntranceTask<RoomListParser2> {
    public RecommendMoreReq(Callback2<RoomListParser2> callback) {
        super(null, callback, 51070104);
    }

    @Override
    public RoomListParser2 createResult() {
        return new RoomListParser2();
    }
}
