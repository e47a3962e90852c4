/*
 * Holds the room's date sponsor in one static field shared by the whole process and answers
 * questions about it: whose it is, which seat it holds, and how much time is left as display text.
 * Callers set it with setCurrent and drop it with clear, or checkSpeakerEnd drops it once its time
 * has elapsed. No locking guards the field.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.DateSponsorInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * 当前约会发起信息
 */
public class DateState {
    private static DateSponsorInfo currentDate;

    public static void setCurrent(DateSponsorInfo date) {
        currentDate = date;
    }

    public static DateSponsorInfo getCurrent() {
        return currentDate;
    }

    public static boolean isSelfCurrent() {
        return isCurrentId(AppConfig.getInstance().getUserId());
    }

    public static boolean isCurrentId(long playerId) {
        return currentDate != null && playerId == currentDate.getUserId();

    }

    public static long getCurrentId() {
        return currentDate != null ? currentDate.getUserId() : 0;

    }

    public static String getCurrentName() {
        return currentDate != null ? currentDate.getNickname() : "";

    }

    /**
     * Subtracts the whole seconds elapsed since updateTime from remainSeconds; the integer
     * division truncates, so the value drops only after each full second. With no sponsor, the raw
     * "0" is returned instead of formatted text.
     */
    public static String getRemainingText() {
        String leftSeconds = "0";
        if (currentDate != null) {
            long currentTimeMillis = System.currentTimeMillis();
            leftSeconds = formatRemaining((double)(currentDate.remainSeconds - (currentTimeMillis - currentDate.updateTime) / 1000));
        }

        return leftSeconds;

    }

    /**
     * Days are truncated and use the plain prefix; hours and minutes round up and use the other
     * prefix. For example, 3700 s gives 2 hours, 90 s gives 2 minutes, 90000 s gives 1 day, and 0
     * or less shows 1 minute.
     */
    public static String formatRemaining(double leftSeconds) {
        String leftText;

        if (leftSeconds <= 0) {
            leftText = CommonUtils.getString(R.string.kk_date_sponsor_left_less) + "1" + CommonUtils.getString(com.galmeto.kkcommon.R.string.kk_minute);
        } else if (leftSeconds >= 24 * 60 * 60) {
            leftText = CommonUtils.getString(R.string.kk_date_sponsor_left) + ((long)(leftSeconds / (24 * 60 * 60))) + CommonUtils.getString(com.galmeto.kkcommon.R.string.kk_one_day);
        } else if (leftSeconds >= 60 * 60) {
            leftText = CommonUtils.getString(R.string.kk_date_sponsor_left_less) + ((long) (Math.ceil(leftSeconds / (60 * 60)))) + CommonUtils.getString(com.galmeto.kkcommon.R.string.kk_hour);
        } else {
            leftText = CommonUtils.getString(R.string.kk_date_sponsor_left_less) + ((long) (Math.ceil(leftSeconds / 60))) + CommonUtils.getString(com.galmeto.kkcommon.R.string.kk_minute);
        }

        return leftText;

    }

    public static boolean isCurrentPosition(int seatPosition) {
        return currentDate != null && currentDate.position == seatPosition;
    }

    /**
     * Unlike hasCurrent, this also counts a sponsor whose user id is 0 or below as empty.
     */
    public static boolean isEmpty() {
        return currentDate == null || currentDate.getUserId() <= 0;
    }

    public static boolean hasCurrent() {
        return currentDate != null;
    }

    public static void clear() {
        currentDate = null;
    }

    /** A sponsor whose time (remainSeconds since updateTime) has run out is the current one no more. */
    public static void checkSpeakerEnd() {
        // Requires remainSeconds above 0, so a sponsor with no remaining time is never cleared
        // here. With 60 s left and 61000 ms elapsed, 61000 >= 60000, so the sponsor is cleared.
        if (currentDate != null && currentDate.remainSeconds > 0
                && System.currentTimeMillis() - currentDate.updateTime >= currentDate.remainSeconds * 1000) {
            currentDate = null;
        }
    }
}
