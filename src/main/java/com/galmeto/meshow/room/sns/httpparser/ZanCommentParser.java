/*
 * Adds nothing to CommentActionParser; the constructor passes the comment straight to it.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.struct.NewsComment;

/**
 * Same as CommentActionParser.
 */
public class ZanCommentParser extends CommentActionParser {

    public ZanCommentParser(NewsComment comment) {
        super(comment);
    }
}
