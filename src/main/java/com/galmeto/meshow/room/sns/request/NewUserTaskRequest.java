/*
 * Fetches the new user's pending tasks under FUNC_TAG, with no parameters, and reads them with
 * NewUserTaskParser.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.EntranceTask;
import com.galmeto.meshow.room.sns.httpparser.NewUserTaskParser;

/** The new user's tasks still to do (FuncTag not known from the code). */
public class NewUserTaskRequest extends EntranceTask<NewUserTaskParser> {
    /**
     * Public, so the tag can be used outside this class as well as being passed to EntranceTask
     * here.
     */
    public static final int FUNC_TAG = 51080103;

    public NewUserTaskRequest(Context context, Callback2<NewUserTaskParser> callback) {
        super(context, callback, FUNC_TAG);
    }

    @Override
    public NewUserTaskParser createResult() {
        return new NewUserTaskParser();
    }
}
