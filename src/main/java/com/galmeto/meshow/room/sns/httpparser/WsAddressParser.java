/*
 * Extracts the ws address from a JSON reply for getWsUrl; parse always returns 0, even on bad
 * JSON, which only prints the error.
 */
package com.galmeto.meshow.room.sns.httpparser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import com.galmeto.kkcommon.parser.BaseParser;

public class WsAddressParser extends BaseParser {

    private String wsUrl;

    @Override
    public long parse(String jsonStr) {
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // optString yields an empty string when ws is absent, while empty input skips this
                // and leaves any earlier value in place.
                wsUrl = jsonObject.optString("ws");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public String getWsUrl() {
        return wsUrl;
    }
}
