/*
 * Holds one news comment as parsed, plus a second set of alias fields for the detail screens. The
 * parsers fill the primary fields and then fillAliases copies them across, so the aliases are
 * stale until it runs. A comment's identity is its comment id alone: clone copies every field,
 * while equals and hashCode compare only commentId.
 */
package com.galmeto.kkcommon.struct;

/**
 * A comment on a news (新鲜事) item, with its author and praise state.
 */
public class NewsComment {
    public long newsId;
    public long commentId;
    public String content;
    public long commentTime;
    public int praiseNum;
    /** 1 when the current user has praised the comment. */
    public int isPraise;

    public long userId;
    public String nickName;
    public String portrait;


    // The same values again, under the names the news detail screens use; the comment parsers
    // fill both.
    public long id;
    public String userName;
    public String avatarUrl;
    public long timeStamp;
    /** 1 when the current user has zanned (praised) the comment. */
    public int zanState;
    public int liked;
    public int zanCount;
    public int likeCount;

    /** Sets the second names from the fields the comment parsers fill. */
    public void fillAliases() {
        // This copies values once, so a later change to a primary field needs another call.
        id = commentId;
        userName = nickName;
        avatarUrl = portrait;
        timeStamp = commentTime;
        // isPraise feeds both zanState and liked, and praiseNum feeds both zanCount and likeCount.
        // For example, isPraise 1 and praiseNum 5 give zanState 1, liked 1, zanCount 5 and
        // likeCount 5.
        zanState = isPraise;
        liked = isPraise;
        zanCount = praiseNum;
        likeCount = praiseNum;
    }

    /** A copy with the same field values. */
    @Override
    public NewsComment clone() {
        NewsComment copy = new NewsComment();
        // Walking the declared fields by reflection means a newly added instance field is copied
        // without editing this method. The copy is shallow, so String fields are shared, which is
        // harmless because strings are immutable.
        for (java.lang.reflect.Field f : NewsComment.class.getDeclaredFields()) {
            // Static fields belong to the class, not to the copy, so they are skipped.
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    f.set(copy, f.get(this));
                } catch (IllegalAccessException e) {
                    // setAccessible(true) has just been called, so the checked exception is
                    // rethrown unchecked.
                    throw new IllegalStateException(e);
                }
            }
        }
        return copy;
    }

    /** Two comments are one when their comment ids are. */
    @Override
    public boolean equals(Object o) {
        // Content is ignored, so a refreshed comment with the same commentId matches the old one
        // in contains, indexOf or remove.
        return o instanceof NewsComment && ((NewsComment) o).commentId == commentId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps the hash
        // consistent with equals.
        return (int) (commentId ^ (commentId >>> 32));
    }
}
