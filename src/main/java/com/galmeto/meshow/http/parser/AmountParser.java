/*
 * Reads the claimed amount out of a successful reply. The status code from TagCodeParser is passed
 * through unchanged.
 */
package com.galmeto.meshow.http.parser;

import com.galmeto.kkcommon.parser.TagCodeParser;

import org.json.JSONObject;

/**
 * Result of claiming an amount (a share red packet): "amount". Its reply's TagCode is its result.
 */
public class AmountParser extends TagCodeParser {

    public long amount;

    @Override
    public long parse(String jsonStr) {
        long tagCode = super.parse(jsonStr);
        // Only a zero tag code reads the body, so on any other code amount keeps its earlier
        // value, which is 0 on a new parser.
        if (tagCode == 0) {
            try {
                // optLong gives 0 when the key is missing.
                amount = new JSONObject(jsonStr).optLong("amount");
            } catch (Exception e) {
                // A body that cannot be parsed only prints the trace: the tag code is still
                // returned as success, and amount is left as it was.
                e.printStackTrace();
            }
        }
        return tagCode;
    }
}
