/*
 * Typed as DynamicComment, so the update carries the comment's replies and reply count too.
 */
package com.galmeto.kkcommon.struct;

/**
 * A comment of a dynamic (dynamicId) that is new or has new replies, for the lists that show the
 * dynamic.
 */
public class CommentUpdate {
    public long dynamicId;
    public DynamicComment comment;
}
