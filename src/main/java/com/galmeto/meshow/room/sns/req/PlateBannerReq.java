/*
 * Asks for a plate's banners by sending plateId with 51070109 through EntranceTask with a null
 * context; each reply is read into a new BannerListParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * The banners of a plate (HOT_PLATE, RECOMMEND_PLATE or a channel's id). FuncTag not known from the code.
 */
public class PlateBannerReq extends EntranceTask<BannerListParser> {
    /**
     * HOT_PLATE is -1, so plateId may be negative.
     */
    public static final int HOT_PLATE = -1;
    public static final int RECOMMEND_PLATE = 16;

    public PlateBannerReq(Callback2<BannerListParser> callback, int plateId) {
        super(null, callback, 51070109, "plateId", plateId);
    }

    @Override
    public BannerListParser createResult() {
        return new BannerListParser();
    }
}
