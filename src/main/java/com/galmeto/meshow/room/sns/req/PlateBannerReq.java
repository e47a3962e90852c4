package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The banners of a plate (HOT_PLATE, RECOMMEND_PLATE or a channel's id).
 */
public class PlateBannerReq extends NonBlockingTask<BannerListParser> {
    public static final int HOT_PLATE = -1;
    public static final int RECOMMEND_PLATE = 16;

    private final int plateId;

    public PlateBannerReq(Callback2<BannerListParser> callback, int plateId) {
        super(callback);
        this.plateId = plateId;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "plateId", plateId);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070109;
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
