package com.galmeto.meshow.room.sns.req;

import com.galmeto.meshow.room.sns.httpparser.AnswerActivityInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The quiz game preview (whether it shows and when the next game starts).
 */
public class GetAnswerActivityInfoReq extends NonBlockingTask<AnswerActivityInfoParser> {

    public GetAnswerActivityInfoReq(Callback2<AnswerActivityInfoParser> callback) {
        super(callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070112;
    }

    @Override
    public AnswerActivityInfoParser createResult() {
        return new AnswerActivityInfoParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
