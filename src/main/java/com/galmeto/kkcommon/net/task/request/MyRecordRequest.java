/*
 * Asks EntranceTask for FUNC_TAG with no parameters; LadderMatchParser reads the reply for the
 * callback.
 */
package com.galmeto.kkcommon.net.task.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.LadderMatchParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;

/** The signed-in actor's ladder PKs, newest first. FuncTag not known from the code. */
public class MyRecordRequest extends EntranceTask<LadderMatchParser> {
    public static final int FUNC_TAG = 51080104;

    public MyRecordRequest(Context context, Callback2<LadderMatchParser> callback) {
        // No user id is passed; only the tag follows the callback.
        super(context, callback, FUNC_TAG);
    }

    @Override
    public LadderMatchParser createResult() {
        return new LadderMatchParser();
    }
}
