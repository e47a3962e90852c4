/*
 * parse copies "content" and "duration", reading duration as a long. A missing duration is -1 and
 * a missing content null, so a zero-length show stays distinct from a missing value.
 */
package com.galmeto.kkcommon.o.e.a;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** The room server's word that the actor's live show ended: its notice and the show's length. */
public class bm extends BaseParser {
    public String content;
    public long duration;

    public bm(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        content = readString("content");
        duration = readLong("duration");
    }
}
