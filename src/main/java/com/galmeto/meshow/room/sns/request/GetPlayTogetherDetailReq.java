/*
 * Fetches one play-together category in detail under FuncTag 51070114 and reads it with
 * PlayTogetherDetailParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherDetailParser;

/**
 * One play-together category (id) in detail. FuncTag not known from the code.
 */
public class GetPlayTogetherDetailReq extends EntranceTask<PlayTogetherDetailParser> {
    public GetPlayTogetherDetailReq(Context context, long id, Callback2<PlayTogetherDetailParser> callback) {
        // The long id goes out under the name cataId, the same key GetDollRoomListReq uses.
        super(context, callback, 51070114, "cataId", id);
    }

    @Override
    public PlayTogetherDetailParser createResult() {
        return new PlayTogetherDetailParser();
    }
}
