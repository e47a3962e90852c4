/*
 * Zans a comment under FuncTag 20006019. It either has no callback of its own (context and
 * commentId only) or reports to one callback. The URL comes from zanNewsCommentUrl with that tag,
 * the same helper CommentUnzanRequest uses with 20006028, and the default parser is a
 * CommentActionParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CommentActionParser;

/**
 * Zans a comment. The result goes to the registered callbacks with flag 20006019; callers give a
 * CommentActionParser that carries the comment.
 */
public class CommentZanRequest extends NewsRequest<BaseParser> {

    private final long commentId;

    public CommentZanRequest(Context context, long commentId) {
        super(context, 20006019);
        this.commentId = commentId;
    }

    /** Built with a callback, the result goes only to it. */
    public CommentZanRequest(Context context, long commentId, Callback2<BaseParser> callback) {
        super(context, 20006019, callback);
        this.commentId = commentId;
    }

    @Override
    public String getUrl() {
        // The tag in the URL and the id given to super are both 20006019 and must stay equal.
        return SnsUrlBuilder.zanNewsCommentUrl(20006019, commentId);
    }

    @Override
    protected BaseParser newParser() {
        return new CommentActionParser();
    }
}
