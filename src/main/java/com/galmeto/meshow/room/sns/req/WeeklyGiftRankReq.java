/*
 * Requests this week's gift stars under FuncTag 51070110, with no parameters and a null Context.
 * Each reply is read with a new WeeklyGiftParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.WeeklyGiftParser;

/**
 * This week's gift stars: for each weekly gift, the actor who received the most. FuncTag not known from the code.
 */
public class WeeklyGiftRankReq extends EntranceTask<WeeklyGiftParser> {
    public WeeklyGiftRankReq(Callback2<WeeklyGiftParser> callback) {
        super(null, callback, 51070110);
    }

    @Override
    public WeeklyGiftParser createResult() {
        return new WeeklyGiftParser();
    }
}
