/*
 * Reads the amount and the time until the next claim from a successful reply. The status code from
 * TagCodeParser is returned unchanged, even when the body cannot be read.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

import org.json.JSONObject;

/**
 * Result of claiming an amount that comes with the time left until the next one (a daily red
 * packet): "amount" and "remainingTime" (seconds; -1 when no next one). Its reply's TagCode is its
 * result.
 */
public class AmountRemainingTimeParser extends TagCodeParser {

    private long amount;
    /**
     * Starts at -1, so a parser with no successful reply reports that there is no next one.
     */
    private long remainingTime = -1;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        if (tagCode == 0) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                amount = json.optLong("amount");
                // A missing key also gives -1 here, while a missing amount gives 0.
                remainingTime = json.optLong("remainingTime", -1);
            } catch (Exception e) {
                // If parsing fails, both fields keep their earlier values and the tag code still
                // comes back as it was.
                e.printStackTrace();
            }
        }
        return tagCode;
    }

    public long getAmount() {
        return amount;
    }

    public long getRemainingTime() {
        return remainingTime;
    }
}
