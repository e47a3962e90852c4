/*
 * Asks the news server for the states of several news items in one call under id 20006013, with a
 * fresh StateArrayParser created for the reply.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.StateArrayParser;

/**
 * 批量查询新鲜事状态: the state of each of some news items, their ids comma-separated.
 */
public class StateArrayRequest extends NewsRequest<StateArrayParser> {

    /**
     * Ids joined by commas, e.g. "12,34"; handed to the URL builder as is, with no splitting or
     * checking here.
     */
    private final String newsIds;

    public StateArrayRequest(Context context, String newsIds, Callback2<StateArrayParser> callback) {
        super(context, 20006013, callback);
        this.newsIds = newsIds;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.newsStateArrayUrl(newsIds);
    }

    @Override
    protected StateArrayParser newParser() {
        return new StateArrayParser();
    }
}
