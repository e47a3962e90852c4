/*
 * Fetches count comments of newsId, starting at start, under FuncTag 20006007, with the URL built
 * by SnsUrlBuilder.newsCommentListUrl. Its parser extends CommentListParser and calls fillAliases
 * on every parsed comment before the callback sees them.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.struct.NewsComment;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CommentListParser;

/**
 * One page of the comments of a news item, from start on.
 */
public class CommentListRequest extends NewsRequest<CommentListParser> {

    private final long newsId;
    private final int start;
    private final int count;

    public CommentListRequest(Context context, long newsId, int start, int count, Callback2<CommentListParser> callback) {
        super(context, 20006007, callback);
        this.newsId = newsId;
        this.start = start;
        this.count = count;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.newsCommentListUrl(newsId, start, count);
    }

    @Override
    protected CommentListParser newParser() {
        return new CommentListParser() {
            @Override
            public long parse(String jsonStr) {
                long code = super.parse(jsonStr);
                // This loop runs over whatever comments super.parse left, whatever code came back.
                // The code itself is returned unchanged.
                for (NewsComment comment : comments) {
                    comment.fillAliases();
                }
                return code;
            }
        };
    }
}
