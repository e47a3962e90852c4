package com.galmeto.meshow.struct;

/**
 * A user's dynamic (news item): its id, its author and its text.
 */
public class UserDynamic {
    public long newsId;
    public long userId;
    public String nickName;
    public String portrait;
    public String content;
}
