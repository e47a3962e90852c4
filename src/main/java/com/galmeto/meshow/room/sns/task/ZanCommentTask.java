/*
 * Sends the CommentZanRequest for one comment id, with or without a callback, and has its response
 * read by a ZanCommentParser.
 */
package com.galmeto.meshow.room.sns.task;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.httpparser.ZanCommentParser;
import com.galmeto.meshow.room.sns.request.CommentZanRequest;

/**
 * Same as CommentZanRequest. Built with a callback, the result goes only to it, as a
 * ZanCommentParser.
 */
public class ZanCommentTask extends CommentZanRequest {

    public ZanCommentTask(Context context, long commentId) {
        super(context, commentId);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public ZanCommentTask(Context context, long commentId, Callback2<ZanCommentParser> callback) {
        // The callback is passed as a raw Callback2, so its ZanCommentParser type is not checked
        // against the type the super constructor declares.
        super(context, commentId, (Callback2) callback);
    }

    @Override
    protected BaseParser newParser() {
        // The request's parser is a ZanCommentParser, the type the callback is declared with.
        return new ZanCommentParser(null);
    }
}
