/*
 * Reads an actor id as a long and an integer code from the wrapped JSON object into public fields
 * when parse is called.
 */
package com.galmeto.kkcommon.parser2;

import org.json.JSONObject;

public class ActorCodeParser extends BaseParser {
    public long actorId;
    public int code;

    public ActorCodeParser(JSONObject json) {
        super(json);
    }

    public void parse() {
        actorId = readLong("actorId");
        code = readInt("code");
    }

    public void release() {

    }
}
