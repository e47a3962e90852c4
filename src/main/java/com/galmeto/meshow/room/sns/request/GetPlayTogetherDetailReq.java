package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.meshow.room.sns.httpparser.PlayTogetherDetailParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * One play-together category (id) in detail.
 */
public class GetPlayTogetherDetailReq extends NonBlockingTask<PlayTogetherDetailParser> {
    private final long id;

    public GetPlayTogetherDetailReq(Context context, long id, Callback2<PlayTogetherDetailParser> callback) {
        super(context, callback);
        this.id = id;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(getId(), "cataId", id);
    }

    // FuncTag not known from the code
    @Override
    public int getId() {
        return 51070114;
    }

    @Override
    public PlayTogetherDetailParser createResult() {
        return new PlayTogetherDetailParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
