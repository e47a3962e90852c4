package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.PageListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * A page of a ranking (pageType: 0 actors, 1 rich users, 4 suns received, 5 suns given) from recordIndex.
 */
public class GetPageListReq extends NonBlockingTask<PageListParser> {
    private final int pageType;
    private final int recordIndex;

    public GetPageListReq(Context context, int pageType, int recordIndex, Callback2<PageListParser> callback) {
        super(context, callback);
        this.pageType = pageType;
        this.recordIndex = recordIndex;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "pageType", pageType, "start", recordIndex);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070118;
    }

    @Override
    public PageListParser createResult() {
        return new PageListParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
