/*
 * Fetches one news item by newsId under FuncTag 20006012, with the URL built by
 * SnsUrlBuilder.newsDetailUrl, and hands a NewsDetailParser result to the callback. As with the
 * other NewsRequest types, getId returns the tag given to super.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsDetailParser;

/**
 * The whole of one news item.
 */
public class NewsDetailRequest extends NewsRequest<NewsDetailParser> {

    private final long newsId;

    public NewsDetailRequest(Context context, long newsId, Callback2<NewsDetailParser> callback) {
        super(context, 20006012, callback);
        this.newsId = newsId;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.newsDetailUrl(newsId);
    }

    @Override
    protected NewsDetailParser newParser() {
        return new NewsDetailParser();
    }
}
