package com.galmeto.kkcommon.struct;

/**
 * Same as CommentPayload.
 */
public class NewsCommentItem extends CommentPayload {
}
