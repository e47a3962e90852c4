package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * The play-together (一起玩) page: its categories.
 */
public class GetPlayTogetherReq extends NonBlockingTask<PlayTogetherParser> {

    public GetPlayTogetherReq(Context context, Callback2<PlayTogetherParser> callback) {
        super(context, callback);
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId());
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070113;
    }

    @Override
    public PlayTogetherParser createResult() {
        return new PlayTogetherParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
