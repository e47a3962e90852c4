/*
 * Pages a news item's comments exactly as CommentListRequest does, forwarding the context, news
 * id, the start and count of the page, and the callback in the same order.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.httpparser.CommentListParser;
import com.galmeto.meshow.room.sns.request.CommentListRequest;

/**
 * Same as CommentListRequest.
 */
public class GetNewsCommentsTask extends CommentListRequest {

    public GetNewsCommentsTask(Context context, long newsId, int start, int count, Callback2<CommentListParser> callback) {
        super(context, newsId, start, count, callback);
    }
}
