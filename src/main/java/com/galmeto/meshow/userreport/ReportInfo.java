package com.galmeto.meshow.userreport;

/**
 * A user report to send: what is reported and why.
 */
public class ReportInfo {

    /** What is reported: 3 is a news item. */
    private int type;
    private long userId;
    private String nickname;
    private long newsId;
    /** 1 to 4, in the order of the report menu's entries. */
    private int reason;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getNewsId() {
        return newsId;
    }

    public void setNewsId(long newsId) {
        this.newsId = newsId;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }

    /** Names what was reported, e.g. "3:1234" for news item 1234, or "1:56" for user 56. */
    public String getTargetInfo() {
        return type + ":" + (newsId > 0 ? newsId : userId);
    }
}
