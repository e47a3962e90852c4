/*
 * Requests the current season by handing only the tag to EntranceTask, with no parameters;
 * SeasonInfoParser reads the reply for the callback.
 */
package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.SeasonInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * The PK season now running: its name, time left and gold pool. FuncTag not known from the code.
 */
public class GetSeasonInfoReq extends EntranceTask<SeasonInfoParser> {
    public GetSeasonInfoReq(Context context, Callback2<SeasonInfoParser> callback) {
        // No key-value pairs follow the tag.
        super(context, callback, 51070119);
    }

    @Override
    public SeasonInfoParser createResult() {
        return new SeasonInfoParser();
    }
}
