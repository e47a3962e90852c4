/*
 * Parses a mic-state message: parse copies the "sortIndex", "state" and "mode" keys into private
 * fields of the same names, and the three getters hand them back unchanged with no checks or
 * conversions.
 */
package com.galmeto.meshow.room.sns.date;

import com.galmeto.kkcommon.parser2.BaseParser;

import org.json.JSONObject;

/**
 * A mic queue member's new state: their place in the queue (sortIndex), the state and the room's
 * mode; -1 for what the message leaves out.
 */
public class MicStateParser extends BaseParser {
    private int sortIndex;
    private int state;
    private int mode;

    public MicStateParser(JSONObject json) {
        super(json);
    }

    @Override
    public void parse() {
        sortIndex = readInt("sortIndex");
        state = readInt("state");
        mode = readInt("mode");
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public int getState() {
        return state;
    }

    public int getMode() {
        return mode;
    }
}
