/*
 * parse reads an int "type" and a string "content". A missing type is -1 and a missing content is
 * null; both keep their defaults until parse runs.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A data notice of the room (the actor's figures): its type and text. */
public class bl extends BaseParser {
    public int type;
    public String content;

    public bl(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        type = readInt("type");
        content = readString("content");
    }
}
