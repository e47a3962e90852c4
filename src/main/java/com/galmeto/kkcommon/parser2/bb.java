/*
 * parse reads the change kind from "type" into a, plus userId and content. Absent numbers are -1
 * and an absent content is null.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** A change of the room or of a user's car or level; a is its kind (1-7). */
public class bb extends BaseParser {
    public int a;
    public long userId;
    public String content;

    public bb(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        a = readInt("type");
        userId = readLong("userId");
        content = readString("content");
    }
}
