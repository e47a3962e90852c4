package com.galmeto.meshow.room.sns.req;

import com.galmeto.meshow.room.sns.httpparser.PlateListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The home page's plates (channel tabs).
 */
public class PlateListReq extends NonBlockingTask<PlateListParser> {

    public PlateListReq(Callback2<PlateListParser> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070101;
    }

    @Override
    public PlateListParser createResult() {
        return new PlateListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
