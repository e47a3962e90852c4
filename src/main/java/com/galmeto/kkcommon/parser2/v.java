/*
 * parse stores the "money" value, read as a long, for b. It is 0 before parse and -1 when the key
 * is missing.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** The user's money changed: the amount after it (b, -1 when not given). */
public class v extends BaseParser {
    private long money;

    public v(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        money = readLong("money");
    }

    public long b() {
        return money;
    }
}
