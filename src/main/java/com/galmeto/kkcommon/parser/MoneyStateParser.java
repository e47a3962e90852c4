/*
 * Reads a money amount and a state value, but only when the reply's TagCode is 0. It returns that
 * code, or -1 when the code is missing or empty.
 */
package com.galmeto.kkcommon.parser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyStateParser extends BaseParser {

    private final String keyMoney= "money";
    private final String keyState  = "state";

    private long money;
    private int state;

    public long getMoney() {
        return money;
    }

    public int getState() {
        return state;
    }

    @Override
    public long parse(String jsonStr) {
        long re = -1l;
        try {

            json = new JSONObject(jsonStr);
            if (json.has("TagCode")) {
                // Only JSONException is caught, so a non-numeric TagCode throws
                // NumberFormatException out to the caller.
                String tmp = getString("TagCode");
                if (!TextUtils.isEmpty(tmp)) {
                    re = Long.parseLong(tmp);
                }

                if(re == 0){
                    // 成功返回
                    if(json.has(keyMoney)){
                        // money is replaced only when its key is present, while state is read on
                        // every success.
                        money = getLong("money");
                    }
                    state = getInt("state");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return re;
    }
}
