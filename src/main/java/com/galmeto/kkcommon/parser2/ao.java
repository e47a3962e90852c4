/*
 * parse reads a string "orderId" and a long "amount". When absent they read as null and -1.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** A payment of the user went through: its order and amount. */
public class ao extends BaseParser {
    public String orderId;
    public long amount;

    public ao(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        orderId = readString("orderId");
        amount = readLong("amount");
    }
}
