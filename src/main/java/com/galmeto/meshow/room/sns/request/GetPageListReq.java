/*
 * Pages a ranking under FuncTag 51070118 and reads each reply with a new PageListParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.PageListParser;

/**
 * A page of a ranking (pageType: 0 actors, 1 rich users, 4 suns received, 5 suns given) from recordIndex. FuncTag not known from the code.
 */
public class GetPageListReq extends EntranceTask<PageListParser> {
    public GetPageListReq(Context context, int pageType, int recordIndex, Callback2<PageListParser> callback) {
        // recordIndex goes out under the name start. pageType is sent as given, with no check
        // against the listed values.
        super(context, callback, 51070118, "pageType", pageType, "start", recordIndex);
    }

    @Override
    public PageListParser createResult() {
        return new PageListParser();
    }
}
