/*
 * Deletes a comment by commentId under FuncTag 20006006, with the URL built by
 * SnsUrlBuilder.deleteNewsCommentUrl. It has only the no-callback constructor and reads just the
 * reply code with TagCodeParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Deletes a comment of a news item. The result goes to the registered callbacks with flag
 * 20006006.
 */
public class NewsCommentRequest extends NewsRequest<BaseParser> {

    private final long commentId;

    public NewsCommentRequest(Context context, long commentId) {
        super(context, 20006006);
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.deleteNewsCommentUrl(commentId);
    }

    @Override
    protected BaseParser newParser() {
        return new TagCodeParser();
    }
}
