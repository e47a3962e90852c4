package com.galmeto.kkcommon.net.task.req;

import android.content.Context;

import com.galmeto.kkcommon.parser.SeasonInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The PK season now running: its name, time left and gold pool.
 */
public class GetSeasonInfoReq extends NonBlockingTask<SeasonInfoParser> {

    public GetSeasonInfoReq(Context context, Callback2<SeasonInfoParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070119;
    }

    @Override
    public SeasonInfoParser createResult() {
        return new SeasonInfoParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
