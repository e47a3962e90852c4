/*
 * Parses a fan-club message: parse reads four keys into public fields of the same names, one key
 * each.
 */
package com.galmeto.meshow.room.sns.d;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/** A fan club's word to the actor's room: the fan (userId, nickname) and what happened (type, content). */
public class am extends BaseParser {
    public long userId;
    public String nickname;
    public int type;
    public String content;

    public am(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        userId = readLong("userId");
        nickname = readString("nickname");
        // type stays a raw int, and nothing here turns it into a kind of event.
        type = readInt("type");
        content = readString("content");
    }
}
