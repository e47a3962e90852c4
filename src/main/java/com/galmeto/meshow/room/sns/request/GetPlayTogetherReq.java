/*
 * Loads the play-together categories under FuncTag 51070113 with no parameters, parsing each reply
 * with a new PlayTogetherParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;

/**
 * The play-together (一起玩) page: its categories. FuncTag not known from the code.
 */
public class GetPlayTogetherReq extends EntranceTask<PlayTogetherParser> {
    public GetPlayTogetherReq(Context context, Callback2<PlayTogetherParser> callback) {
        super(context, callback, 51070113);
    }

    @Override
    public PlayTogetherParser createResult() {
        return new PlayTogetherParser();
    }
}
