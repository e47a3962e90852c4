/*
 * Plain fields on top of Message2. unreadCount serves the summary row, while the other fields
 * describe a single notice.
 */
package com.galmeto.kkcommon.struct;

/**
 * A message about a dynamic (a post): who (userId, sex) did what to which post (dynamicId), with
 * its thumbnail, title and text. A row with msgId 0 is the unread count's (unreadCount).
 */
public class DynamicMessage extends Message2 {
    public String thumb;
    public String title;
    public String content;
    public long dynamicId;
    public long userId;
    public int sex;
    public int userData;
    public String userText;
    public int unreadCount;
    public long target;
}
