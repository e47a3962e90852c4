/*
 * Asks for the home page plates with 51070101 and no parameters through EntranceTask with a null
 * context, and reads the reply into a new PlateListParser.
 */
package com.galmeto.meshow.room.sns.req;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.PlateListParser;

/**
 * The home page's plates (channel tabs). FuncTag not known from the code.
 */
public class PlateListReq extends EntranceTask<PlateListParser> {
    public PlateListReq(Callback2<PlateListParser> callback) {
        super(null, callback, 51070101);
    }

    @Override
    public PlateListParser createResult() {
        return new PlateListParser();
    }
}
