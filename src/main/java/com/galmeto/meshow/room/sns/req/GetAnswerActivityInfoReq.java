/*
 * Asks for the quiz preview with 51070112 and no other keys, through EntranceTask with a null
 * context; each reply is read by a new AnswerActivityInfoParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.AnswerActivityInfoParser;

/**
 * The quiz game preview (whether it shows and when the next game starts). FuncTag not known from the code.
 */
public class GetAnswerActivityInfoReq extends EntranceTask<AnswerActivityInfoParser> {
    public GetAnswerActivityInfoReq(Callback2<AnswerActivityInfoParser> callback) {
        super(null, callback, 51070112);
    }

    @Override
    public AnswerActivityInfoParser createResult() {
        return new AnswerActivityInfoParser();
    }
}
