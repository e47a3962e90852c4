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
}
