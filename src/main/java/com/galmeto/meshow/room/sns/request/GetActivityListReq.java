/*
 * Loads activities one page at a time under FuncTag 51011101. It sends page and a fixed count of
 * 10, and parses each reply with a GenericParser of ActivityBean.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.GenericParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.struct.ActivityBean;

/**
 * One page (10) of the app's activities (FuncTag not known from the code).
 */
public class GetActivityListReq extends NonBlockingTask<GenericParser<ActivityBean>> {

    private final int page;

    public GetActivityListReq(Context context, int page, Callback2<GenericParser<ActivityBean>> callback) {
        super(context, callback);
        this.page = page;
    }

    @Override
    public String getUrl() {
        // The count is fixed, so each page holds at most 10 items whatever the caller wants.
        return UrlBuilder.entrance(51011101, "page", page, "count", 10);
    }

    @Override
    public int getId() {
        return 51011101;
    }

    @Override
    public GenericParser<ActivityBean> createResult() {
        // The empty braces make an anonymous subclass, whose generic superclass records
        // ActivityBean at runtime. A plain new GenericParser<ActivityBean>() would lose that type
        // argument to erasure.
        return new GenericParser<ActivityBean>() {
        };
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
