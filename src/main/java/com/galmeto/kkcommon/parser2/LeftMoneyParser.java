/*
 * Reads leftMoney from the wrapped object as a long, defaulting to 0 when the key is absent, for
 * getLeftMoney.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public class LeftMoneyParser extends BaseParser {

    public LeftMoneyParser(JSONObject json) {
        super(json);
    }


    private long leftMoney;

    public void parse() {
        leftMoney = jsonObject.optLong("leftMoney");
    }

    public long getLeftMoney() {
        return leftMoney;
    }

}
