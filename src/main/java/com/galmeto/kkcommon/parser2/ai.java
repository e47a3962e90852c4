/*
 * parse copies userId, streamName and pushUrl into the public a, b and c. Missing keys leave -1 or
 * null.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

/** The push address the room server gives an actor: the actor (a), the stream's name (b) and its address (c). */
public class ai extends BaseParser {
    public long a;
    public String b;
    public String c;

    public ai(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        a = readLong("userId");
        b = readString("streamName");
        c = readString("pushUrl");
    }
}
