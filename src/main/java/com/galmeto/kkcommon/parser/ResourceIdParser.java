/*
 * Reads a resource id when the TagCode is 0. It also exposes the parsed reply, so callers can read
 * other fields. It returns the code, or -1.
 */
package com.galmeto.kkcommon.parser;

import org.json.JSONObject;

/**
 * 返回获取资源的resId
 */
public class ResourceIdParser extends BaseParser {

    private int resId;

    public int getResId() {
        return resId;
    }

    /**
     * Gives the object built by the most recent parse call.
     */
    public JSONObject getJsonObject() {
        return json;
    }

    @Override
    public long parse(String jsonString) {
        long result = -1L;
        try {
            json = new JSONObject(jsonString);
            if (json.has("TagCode")) {
                String tmp = json.getString("TagCode");
                if (tmp != null) {
                    // The code is parsed as an int, so a value outside int range throws; the catch
                    // then leaves the result at -1.
                    result = Integer.parseInt(tmp);
                }
                // On a nonzero code, resId keeps its earlier value.
                if (result == 0)
                    resId = getInt("resId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
