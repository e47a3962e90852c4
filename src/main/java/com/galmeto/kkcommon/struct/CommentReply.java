/*
 * Carries both a liked flag and a comment. A reader uses whichever the change concerns.
 */
package com.galmeto.kkcommon.struct;

/**
 * A change to a dynamic (动态) that other screens sync to: its zan state, or a comment whose zan
 * changed.
 */
public class CommentReply {
    public long dynamicId;
    public boolean liked;
    public NewsComment comment;
}
