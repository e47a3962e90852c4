/*
 * Reads the function's "name" and "cost" on parse. A missing cost reads as -1 and a missing name
 * as null, which are the base reader's markers.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** What a paid function of the room cost the user: its name and price. */
public class bf extends BaseParser {
    public String name;
    public long cost;

    public bf(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        name = readString("name");
        cost = readLong("cost");
    }
}
