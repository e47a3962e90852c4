/*
 * Takes back a zan under FuncTag 20006028 and has no constructor that takes a callback. The URL
 * comes from the same SnsUrlBuilder.zanNewsCommentUrl that CommentZanRequest uses; the tag passed
 * to it picks the action.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CommentActionParser;

/**
 * Takes back the zan of a comment. The result goes to the registered callbacks with flag 20006028; callers give a
 * CommentActionParser that carries the comment.
 */
public class CommentUnzanRequest extends NewsRequest<BaseParser> {

    private final long commentId;

    public CommentUnzanRequest(Context context, long commentId) {
        super(context, 20006028);
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        return SnsUrlBuilder.zanNewsCommentUrl(20006028, commentId);
    }

    @Override
    protected BaseParser newParser() {
        // The return type is BaseParser, so an override of the parser chain in NewsRequest can
        // return another parser type.
        return new CommentActionParser();
    }
}
