/*
 * Reads the three option values from a reply, taking TagCode straight from the body's "TagCode"
 * entry instead of through parseTagCode.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONObject;

/**
 * Reads the user's three options (firstOption, secondOption, thirdOption; 0 when the server has
 * none set).
 */
public class UserSomeCfgParser extends BaseParser {

    public int firstOption;
    public int secondOption;
    public int thirdOption;

    /** The reply's code; 0 is success. */
    public long getRc() {
        return getCode();
    }

    @Override
    public long parse(String jsonStr) {
        long tagCode = -1;
        try {
            json = new JSONObject(jsonStr);
            // TagCode must exist and parse as a long, as "0" does; otherwise the catch turns the
            // result into -1.
            tagCode = Long.parseLong(json.getString("TagCode"));
            // Only a 0 code reads the options; a nonzero code is returned and the options keep
            // their old values.
            if (tagCode == 0) {
                firstOption = getInt("firstOption");
                secondOption = getInt("secondOption");
                thirdOption = getInt("thirdOption");
            }
        } catch (Exception e) {
            e.printStackTrace();
            tagCode = -1;
        }
        return tagCode;
    }
}
