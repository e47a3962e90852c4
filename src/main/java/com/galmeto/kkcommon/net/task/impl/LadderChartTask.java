/*
 * Requests one ladder page: EntranceTask receives the tag and the paging pairs and builds the
 * request, and LadderChartParser reads the reply.
 */
package com.galmeto.kkcommon.net.task.impl;

import android.content.Context;

import com.galmeto.kkcommon.parser.LadderChartParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/** A page (from 1) of the PK ladder, pageSize rows a page. FuncTag not known from the code. */
public class LadderChartTask extends EntranceTask<LadderChartParser> {
    public static final int FUNC_TAG = 51080101;

    public LadderChartTask(Context context, int page, int pageSize, Callback2<LadderChartParser> callback) {
        // Page and size travel as pageIndex and countPerPage; for example, page 2 with pageSize 20
        // asks for rows 21 to 40.
        super(context, callback, FUNC_TAG, "pageIndex", page, "countPerPage", pageSize);
    }

    @Override
    public LadderChartParser createResult() {
        return new LadderChartParser();
    }
}
