/*
 * Fetches one page of a typed list. getUrl sends pageIndex, pageSize and type to the entrance with
 * 10005086, the same number getId returns, and the reply is read into a new PageParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.PageParser;

/**
 * One page of a list of the given type (FuncTag not known from the code).
 */
public class PageReq extends NonBlockingTask<PageParser> {

    private final int pageIndex;
    private final int pageSize;
    private final int type;

    /**
     * The three ints come in the order pageIndex, pageSize, type, so swapping two of them still
     * compiles but sends other values, as (20, 0, t) would in place of (0, 20, t).
     */
    public PageReq(Context context, int pageIndex, int pageSize, int type, Callback2<PageParser> callback) {
        super(context, callback);
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.type = type;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(10005086, "pageIndex", pageIndex, "pageSize", pageSize, "type", type);
    }

    @Override
    public int getId() {
        return 10005086;
    }

    @Override
    public PageParser createResult() {
        return new PageParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
