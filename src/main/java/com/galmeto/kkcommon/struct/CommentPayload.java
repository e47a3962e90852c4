/*
 * Pairs the news id with the whole comment object, not only its id.
 */
package com.galmeto.kkcommon.struct;

/**
 * A comment just added to a news item, as it is passed on to the screens that show the item.
 */
public class CommentPayload {
    public long newsId;
    public NewsComment comment;
}
