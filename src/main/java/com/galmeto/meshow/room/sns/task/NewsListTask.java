/*
 * Requests one page of the news list under id 20006002, with a NewsListParser made for the reply;
 * instances come only from create, since the constructor is private.
 */
package com.galmeto.meshow.room.sns.task;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.NewsListParser;
import com.galmeto.meshow.room.sns.request.NewsRequest;

/**
 * One page of the news list: the latest items from start on, and the hot ones.
 */
public class NewsListTask extends NewsRequest<NewsListParser> {

    private final int start;
    private final int count;

    /**
     * No Context is passed to NewsRequest here, unlike StateArrayRequest, which passes one along
     * with its id and callback.
     */
    private NewsListTask(int start, int count, Callback2<NewsListParser> callback) {
        super(20006002, callback);
        this.start = start;
        this.count = count;
    }

    public static NewsListTask create(int start, int count, Callback2<NewsListParser> callback) {
        return new NewsListTask(start, count, callback);
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.newsListUrl(start, count);
    }

    @Override
    protected NewsListParser newParser() {
        return new NewsListParser();
    }
}
