/*
 * Fetches one news item's detail as NewsDetailRequest does, passing the context, news id and
 * callback to it unchanged.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.httpparser.NewsDetailParser;
import com.galmeto.meshow.room.sns.request.NewsDetailRequest;

/**
 * Same as NewsDetailRequest.
 */
public class GetNewsDetailTask extends NewsDetailRequest {

    public GetNewsDetailTask(Context context, long newsId, Callback2<NewsDetailParser> callback) {
        super(context, newsId, callback);
    }
}
