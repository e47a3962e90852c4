/*
 * Asks for banners by type and plateId. It passes 51070108 and those two key-value pairs to
 * EntranceTask with no context, and reads the reply into a new BannerListParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/**
 * A banner list of a type and plate; DEFAULT_TYPE and DEFAULT_PLATE give the channels' common banners. FuncTag not known from the code.
 */
public class BannerListReq extends EntranceTask<BannerListParser> {
    public static final int DEFAULT_TYPE = 1;
    public static final int DEFAULT_PLATE = 0;

    public BannerListReq(Callback2<BannerListParser> callback, int type, int plateId) {
        super(null, callback, 51070108, "type", type, "plateId", plateId);
    }

    @Override
    public BannerListParser createResult() {
        return new BannerListParser();
    }
}
