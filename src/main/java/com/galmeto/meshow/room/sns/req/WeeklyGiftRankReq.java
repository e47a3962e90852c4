package com.galmeto.meshow.room.sns.req;

import com.galmeto.meshow.room.sns.httpparser.WeeklyGiftParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * This week's gift stars: for each weekly gift, the actor who received the most.
 */
public class WeeklyGiftRankReq extends NonBlockingTask<WeeklyGiftParser> {

    public WeeklyGiftRankReq(Callback2<WeeklyGiftParser> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070110;
    }

    @Override
    public WeeklyGiftParser createResult() {
        return new WeeklyGiftParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
