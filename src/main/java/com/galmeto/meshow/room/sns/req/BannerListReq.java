package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * A banner list of a type and plate; DEFAULT_TYPE and DEFAULT_PLATE give the channels' common banners.
 */
public class BannerListReq extends NonBlockingTask<BannerListParser> {
    public static final int DEFAULT_TYPE = 1;
    public static final int DEFAULT_PLATE = 0;

    private final int type;
    private final int plateId;

    public BannerListReq(Callback2<BannerListParser> callback, int type, int plateId) {
        super(callback);
        this.type = type;
        this.plateId = plateId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "type", type, "plateId", plateId);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070108;
    }

    @Override
    public BannerListParser createResult() {
        return new BannerListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
