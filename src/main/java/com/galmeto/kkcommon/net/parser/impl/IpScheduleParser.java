/*
 * Checks the result code and, on zero, copies the ips array into the string array that
 * getScheduleIps returns. For any other code that array stays null.
 */
package com.galmeto.kkcommon.net.parser.impl;

import com.galmeto.kkcommon.parser.BaseParser;

import org.json.JSONArray;
import org.json.JSONObject;

/** The IP schedule of a push stream: TagCode, and the IPs in order ("ips"). */
public class IpScheduleParser extends BaseParser {

    private String[] scheduleIps;

    @Override
    public long parse(String jsonStr) {
        long code = parseTagCode(jsonStr);
        if (code == 0) {
            JSONArray ips;
            try {
                ips = new JSONObject(jsonStr).optJSONArray("ips");
            } catch (Exception e) {
                return -1;
            }
            // An absent ips array gives an empty array rather than null, and with length 0 the
            // loop never touches ips.
            scheduleIps = new String[ips == null ? 0 : ips.length()];
            for (int i = 0; i < scheduleIps.length; i++) {
                scheduleIps[i] = ips.optString(i);
            }
        }
        return code;
    }

    public String[] getScheduleIps() {
        return scheduleIps;
    }
}
