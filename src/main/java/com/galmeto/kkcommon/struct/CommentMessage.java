/*
 * Only the two ids, which are enough to find the item and its comment.
 */
package com.galmeto.kkcommon.struct;

/**
 * A notice about a comment or a zan on a news item (one removed, one received): the item and the
 * comment it is about.
 */
public class CommentMessage {
    public long newsId;
    public long commentId;
}
