/*
 * Parses the quiz-game preview reply: on TagCode 0 it parses the text again and fills a new
 * AnswerActivityInfo.
 */
package com.galmeto.meshow.room.sns.httpparser;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.meshow.struct.AnswerActivityInfo;

import org.json.JSONObject;

/**
 * The quiz game preview (isShow, systemTime, nextTime); getInfo is null until a reply with
 * TagCode 0 is read.
 */
public class AnswerActivityInfoParser extends BaseParser {
    private AnswerActivityInfo info;

    public AnswerActivityInfo getInfo() {
        return info;
    }

    @Override
    public long parse(String jsonStr) {
        long tagCode = parseTagCode(jsonStr);
        // Any other TagCode is returned as is, leaving info untouched.
        if (tagCode == 0) {
            try {
                json = new JSONObject(jsonStr);
            } catch (Exception e) {
                // Unparsable text returns -1 without replacing info.
                return -1;
            }
            info = new AnswerActivityInfo();
            info.isShow = getInt("isShow");
            info.systemTime = getLong("systemTime");
            info.nextTime = getLong("nextTime");
            // roomId is read as well, into the same object.
            info.roomId = getLong("roomId");
        }
        return tagCode;
    }
}
