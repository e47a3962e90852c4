/*
 * Holds the fields of one user report, with a few aliases that write the same fields under other
 * names. It turns two of them into text: the picked reason into its menu string, and the target
 * into a "type:id" key.
 */
package com.galmeto.meshow.userreport;

import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.pdb.R;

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

    /** What is reported, as the room's member popup says it: 1 the room's actor, 2 another member. */
    public void setTargetType(int targetType) {
        // Writes the same field as setType, so whichever of the two is called last wins.
        setType(targetType);
    }

    /** The room the report is made from. */
    private long roomId;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** Same as setNickname. */
    public void setNickName(String nickname) {
        setNickname(nickname);
    }

    /** Same as setReason: the reason the user picked (1 to 4). */
    public void setReportType(int reportType) {
        setReason(reportType);
    }

    /** The reason picked, as its menu entry says it (empty for none). */
    public String getReportDesc() {
        int[] names = {R.string.kk_user_report_red, R.string.kk_user_report_yellow,
                R.string.kk_user_report_green, R.string.kk_user_report_other};
        // A reason of 1 reads names[0]; 0, 5 or a negative reason gives the empty string rather
        // than an index error.
        return reason >= 1 && reason <= 4 ? ResourceUtil.getString(names[reason - 1]) : "";
    }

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
        // A positive newsId wins over userId whatever the type; with neither set, the id part is
        // 0.
        return type + ":" + (newsId > 0 ? newsId : userId);
    }
}
